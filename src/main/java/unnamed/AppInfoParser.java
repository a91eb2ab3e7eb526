/*
 * Turns newline-separated text into AppInfo objects, each stamped with the same parse time. Lines
 * whose orientation field is not a number are logged.
 */
package unnamed;

import android.text.TextUtils;

import com.galrerel.screenrecorder.model.AppInfo;

import java.util.ArrayList;

/**
 * Parses the app filter list (asset filter_app_info2): one app per line as
 * "packageName,orientation", where orientation is 1 for portrait and 2 for landscape. Blank lines
 * and lines starting with '#' are skipped; a line without a readable orientation gets 0.
 */
public class AppInfoParser {

    private static final String TAG = "AppInfoParser";

    /**
     * Returns null for null or empty content, otherwise one entry per listed app in file order.
     */
    public static ArrayList<AppInfo> parse(String content) {
        if (TextUtils.isEmpty(content)) {
            // Content made only of blank or comment lines gives an empty list, not null.
            return null;
        }
        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
        long now = System.currentTimeMillis();
        // Splitting on '\n' alone also handles CRLF text, because trim drops the trailing '\r'.
        for (String line : content.split("\n")) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            // "com.example.app,2" gives package com.example.app and orientation 2; any fields
            // after the second are ignored.
            String[] fields = line.split(",");
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(fields[0].trim());
            if (fields.length > 1) {
                try {
                    appInfo.setOrientation(Integer.parseInt(fields[1].trim()));
                } catch (NumberFormatException e) {
                    Logger.logError(TAG, "bad orientation: " + line);
                }
            }
            appInfo.setCreateTime(now);
            appInfos.add(appInfo);
        }
        return appInfos;
    }
}
