/*
 * Exercises static helpers against Robolectric's package manager, activity manager and content
 * resolver. install registers a package with a label and flags plus a launcher activity, so the
 * helpers can find, name and open it. The cleaner test seeds memory info and running services,
 * turns the game-boost setting on and waits for the cleanup's saved results. The thumbnail test
 * writes a real PNG with ImageIO and also serves one through a content URI to count stream closes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName, String label, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter gives openApp a main activity to resolve for this package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void appLauncherAndPackageInfo() throws Exception {
        install("com.example.game", "Game", 0);
        install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);

        assertEquals("Game", AppLauncher.getAppLabel(app, "com.example.game"));
        assertTrue(AppLauncher.isAppInstalled(app, "com.example.game"));
        // A missing package yields an empty label rather than null.
        assertEquals("", AppLauncher.getAppLabel(app, "com.example.missing"));
        assertFalse(AppLauncher.isAppInstalled(app, "com.example.missing"));

        AppLauncher.openApp(app, "com.example.game");
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        AppLauncher.openApp(app, "com.criminal.screenrecorder");
        // Opening the app's own package starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        List<String> listed = new ArrayList<>();
        // The listing leaves out apps flagged FLAG_SYSTEM and the app's own package.
        for (ApplicationInfo info : PackageInfoUtil.listNonSystemApps(app.getPackageManager(), PackageManager.GET_META_DATA)) {
            listed.add(info.packageName);
        }
        assertTrue(listed.contains("com.example.game"));
        assertFalse(listed.contains("com.android.settings"));
        assertFalse(listed.contains("com.criminal.screenrecorder"));

        assertEquals("1.0", PackageInfoUtil.getVersionName(app));
        // The asset "cn" holds the channel.
        assertEquals(1, PackageInfoUtil.getChannelCode(app));

        assertTrue(TextEquality.equalsMaybeIgnoreCase("Game", "gAME", true));
        assertFalse(TextEquality.equalsMaybeIgnoreCase("Game", "gAME", false));
        // A null first argument gives false rather than an exception.
        assertFalse(TextEquality.equalsMaybeIgnoreCase(null, "Game", true));
    }

    @Test
    public void processCleanerKillsOthersWhenGameBoostIsOn() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 3221225472L;
        shadowOf(am).setMemoryInfo(memory);
        // 3221225472 bytes divided by 1048576 is 3072 MB.
        assertEquals(3072, ProcessCleaner.getAvailableMemoryMb(app));

        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String packageName : new String[]{"com.example.chat", "com.example.music", "com.criminal.screenrecorder"}) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(packageName, packageName + ".Sync");
            services.add(service);
        }
        shadowOf(am).setServices(services);
        // Game boost must be on for the cleaner to act; the results are saved off the test thread,
        // so the loop polls the saved names for up to ten seconds.
        PrefsStore.getInstance(app).put(SettingKeys.getGameBoostKey(app), true);

        ProcessCleaner.cleanBackgroundProcesses(app);
        long deadline = SystemClock.uptimeMillis() + 10000;
        while (AppPrefs.getMobileRunningAppNames(app).isEmpty() && SystemClock.uptimeMillis() < deadline) {
            Thread.yield();
        }
        assertEquals(3, AppPrefs.getMobileRunningAppNums(app));
        // The count and names cover every running service's package, the app's own included, each
        // name followed by a comma.
        assertEquals("com.example.chat,com.example.music,com.criminal.screenrecorder,",
                AppPrefs.getMobileRunningAppNames(app));
        // The app's own package is never killed.
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void thumbnailIsSavedToTheDataFolder() throws Exception {
        File picture = new File(app.getCacheDir(), "picture.png");
        // A blank 1920×1080 PNG in the cache folder is the source image.
        ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "png", picture);

        // The thumbnail is written under the data path for the given name, and decodeScaledBitmap
        // can read it back.
        assertTrue(ThumbnailUtil.saveThumbnailFromUri(app, Uri.fromFile(picture), "thumb", 480f, 80f));
        File thumb = new File(StorageUtils.getDataPath("thumb"));
        assertTrue(thumb.length() > 0);
        assertNotNull(ThumbnailUtil.decodeScaledBitmap(thumb.getPath()));

        // A file that does not exist makes the save return false instead of throwing.
        assertFalse(ThumbnailUtil.saveThumbnailFromUri(app, Uri.fromFile(new File(app.getCacheDir(), "none.png")), "thumb2", 480f, 80f));

        // Both streams read from the content resolver are closed.
        byte[] png = Files.readAllBytes(picture.toPath());
        int[] closed = {0};
        Uri content = Uri.parse("content://media/external/images/1");
        // The supplier runs on every open, so each read gets a fresh stream whose close bumps the
        // shared counter.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(png) {
            @Override
            public void close() {
                closed[0]++;
            }
        });
        assertTrue(ThumbnailUtil.saveThumbnailFromUri(app, content, "thumb3", 480f, 80f));
        assertEquals(2, closed[0]);
    }
}
