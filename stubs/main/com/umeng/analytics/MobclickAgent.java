package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's MobclickAgent (not the SDK itself): it records nothing and
 * sends nothing; each call is only written to the debug log.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        android.util.Log.d(TAG, "onResume: " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        android.util.Log.d(TAG, "onPause: " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String pageName) {
        android.util.Log.d(TAG, "onPageStart: " + pageName);
    }

    public static void onPageEnd(String pageName) {
        android.util.Log.d(TAG, "onPageEnd: " + pageName);
    }
}
