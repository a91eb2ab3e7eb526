/*
 * Builds the list of recordable apps from a bundled asset, keeps only entries whose package is
 * installed and gives each the label the device reports, then reports the match count and saves
 * the entries through AppInfoStore. loadAppInfos runs these steps synchronously in this order:
 * read and parse the asset, filter, report, save. findAppInfo does the same for a single package.
 * Each call creates its own AppInfoStore, whose lock belongs to that instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.galrerel.screenrecorder.model.AppInfo;

import java.util.ArrayList;

public class AppInfoManager {

    private static final String TAG = "ng";

    /**
     * Returns at once; the RefreshTask runs on ExecutorHolder.executor and is handed initCallback.
     */
    public static void refreshAppInfos(Context context, InitCallback initCallback){
        new RefreshTask(context, initCallback).executeOnExecutor(ExecutorHolder.executor);
    }

    /**
     * Returns only the entries AppInfoStore newly inserted, not every installed match: rows
     * already in the table are updated and left out, and the host app's own package is skipped. A
     * null from the filter step still reaches saveAppInfos, which then saves nothing and returns
     * an empty list.
     */
    public static ArrayList<AppInfo> loadAppInfos(Context context){

        ArrayList<AppInfo> appInfos;
        AppInfoStore appInfoStore;

        //create app info store
        appInfoStore = new AppInfoStore(context);

        //load filtered app infos
        appInfos = loadFilteredAppInfos(context);
        // Reporting runs before saving, so the reported count includes entries that the save step
        // later skips.
        reportAppInfos(context, appInfos);

        //save app info
        appInfos = appInfoStore.saveAppInfos(appInfos);

        return appInfos;

    }

    /**
     * Returns null, not an empty list, when the asset parses to null. Otherwise it returns a
     * possibly empty list, in asset order, holding only installed packages.
     */
    private static ArrayList<AppInfo> loadFilteredAppInfos(Context context){

        ArrayList<AppInfo> appInfos = null;

        //Load app info list
        ArrayList<AppInfo> temp =  loadAppInfoList(context, "filter_app_info2");

        if(temp != null){
            appInfos = new ArrayList<AppInfo>();
            for(AppInfo appInfo : temp){
                if(AppLauncher.isAppInstalled(context, appInfo.getPackageName())){
                    appInfo.setName(AppLauncher.getAppLabel(context, appInfo.getPackageName()));
                    appInfos.add(appInfo);
                }
            }
        }

        return appInfos;
    }

    /**
     * An empty or null name returns null without reading the asset. A found entry is also saved on
     * its own, so its order number becomes 0, and it is inserted with status 1 if its package has
     * no row yet.
     */
    public static AppInfo findAppInfo(Context context, String packageName) {

        AppInfo appInfo = null;

        if (TextUtils.isEmpty(packageName)) {
            return appInfo;
        }

        ArrayList<AppInfo> appInfos = null;

        for (int i = 0; i < 2; i++) {
            switch (i) {
                case 0:
                    appInfos = loadAppInfoList(context, "filter_app_info2");
                    break;

                case 1:
                    appInfos = loadAppInfoList(context, "filter_app_info2");
                    break;
            }

            if (appInfos != null) {

                // The inner loop has no break, so if the asset lists a package twice the last
                // match wins.
                for (AppInfo tempAppInfo : appInfos) {
                    if (packageName.equals(tempAppInfo.getPackageName())) {
                        Logger.logInfo(TAG, packageName + " in FilterData" + i);
                        tempAppInfo.setName(AppLauncher.getAppLabel(context, tempAppInfo.getPackageName()));
                        appInfo = tempAppInfo;
                    }
                }
            }

            // Ends the outer loop as soon as a pass has found a match.
            if (appInfo != null) {
                break;
            }
        }

        //Save in Database
        if (appInfo != null) {

            AppInfoStore store = new AppInfoStore(context);
            ArrayList<AppInfo> temp = new ArrayList<>();
            temp.add(appInfo);
            store.saveAppInfos(temp);
        }


        return appInfo;
    }

    private static ArrayList<AppInfo> loadAppInfoList(Context context, String path){

        //load asset as string
        String content = AssetUtils.readAssetAsString(context, path);

        //Parse
        return AppInfoParser.parse(content);
    }

    /**
     * Joins package names with commas and drops the trailing one, so [a, b] is reported as count 2
     * with "a,b". An empty list reports 0 and "", the same as a null list.
     */
    private static void reportAppInfos(Context context, ArrayList<AppInfo> appInfos){

        if(appInfos != null){

            StringBuffer sb = new StringBuffer();
            for (AppInfo appInfo:appInfos){
                sb.append(appInfo.getPackageName());
                sb.append(",");
            }
            String packageNames = sb.toString();

            if(packageNames.endsWith(",")){
                packageNames = packageNames.substring(0, packageNames.length()-1);
            }

            RecordReporter.reportMatchNumber(context, appInfos.size(), packageNames);
        }
        else{
            RecordReporter.reportMatchNumber(context, 0, "");
        }
    }

}
