package com.appsflyer.adx.utils;

import android.util.Log;

/**
 * Stand-in for the ad SDK's LogUtils (not the SDK itself): writes to the Android log only.
 */
public class LogUtils {

    private static final String TAG = "adx";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(Throwable throwable) {
        Log.i(TAG, String.valueOf(throwable), throwable);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
