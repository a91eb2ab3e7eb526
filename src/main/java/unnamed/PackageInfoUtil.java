/*
 * Reads package facts: the package name reported by native code, the version name and code, a
 * numeric distribution channel, and filtered lists of installed apps. Each lookup catches its
 * exceptions and returns a default, an empty string or 0, instead of failing. getChannelCode
 * caches the channel in AppPrefs so the APK and asset are read only until a value is found.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrerel.screenrecorder.jni.JniUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageInfoUtil {

    public static String getJniPackageName() {
        // Falls back to "" if JniUtil throws an Exception.
        String pkg = "";
        try {
            pkg = new JniUtil().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkg;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            // A null or empty versionName yields "", so callers never receive null.
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // versionCode stays 0 if the package lookup throws.
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int getChannelCode(Context context) {
        String channel = AppPrefs.getAppChannelId(context);
        int channelCode = 0;
        try {
            // Lookup order is the channel cached in AppPrefs, then the APK entry, then the asset
            // named "cn". Whichever non-empty value is found is cached, so later calls skip the
            // file reads. An empty result from all three is not cached, and each call retries.
            if(TextUtils.isEmpty(channel)){
                channel = readChannelFromApk(context);
                if(TextUtils.isEmpty(channel)){
                    channel = AssetUtils.readAssetAsString(context,
                            "cn");
                    if(!TextUtils.isEmpty(channel)){
                        AppPrefs.setAppChannelId(context,channel);
                    }
                }else{
                    AppPrefs.setAppChannelId(context,channel);
                }
            }
            // A non-numeric channel throws NumberFormatException, which is caught and yields 0. No
            // channel at all also yields 0. For example, channel "12" gives 12.
            if(!TextUtils.isEmpty(channel)){
                channelCode = Integer.parseInt(channel);
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return channelCode;
    }

    // The channel is the third "_"-separated part of a META-INF/gsr_channel* entry in the APK.
    private static String readChannelFromApk(Context context) {
        String channelEntry = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry > enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                String name = enumeration.nextElement().getName();
                // Only the first matching entry in zip iteration order is used.
                if (name.startsWith("META-INF/gsr_channel")) {
                    channelEntry = name;
                    break;
                }
            }
            // The zip is closed on the success path and on IOException. Other Throwables also
            // close it and are then rethrown.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw th;
        }
        String[] parts = null;
        if (channelEntry != null) {
            parts = channelEntry.split("_");
        }
        // Example: "META-INF/gsr_channel_12" splits on "_" into "META-INF/gsr", "channel" and
        // "12", returning "12". A name with fewer than three parts, including the case where no
        // entry matched, returns "".
        if (parts == null || parts.length < 3) {
            return "";
        }
        return parts[2];
    }

    public static List<ApplicationInfo> listInstalledAppsExcludingSelf(PackageManager packageManager, int flags) {
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        if (packageManager != null) {
            // Copies the system's result into a new ArrayList so iterator removal works on a list
            // this method owns. A null packageManager yields an empty list.
            apps = new ArrayList<ApplicationInfo>(packageManager.getInstalledApplications(flags));
        }
        Iterator<ApplicationInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo applicationInfo = iterator.next();
            // Drops only the entry whose package name equals this hard-coded literal.
            if ("com.criminal.screenrecorder".equals(applicationInfo.packageName)) {
                iterator.remove();
            }
        }
        return apps;
    }

    public static List<ApplicationInfo> listNonSystemApps(PackageManager packageManager, int flags) {
        List<ApplicationInfo> apps = listInstalledAppsExcludingSelf(packageManager, flags);
        Iterator<ApplicationInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo applicationInfo = iterator.next();
            // After the self-exclusion above, removes every app whose flags include FLAG_SYSTEM.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                iterator.remove();
            }
        }
        return apps;
    }
}
