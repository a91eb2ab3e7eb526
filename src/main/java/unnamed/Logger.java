/*
 * Wraps android.util.Log so every call does nothing unless the static DEBUG flag is true. When it
 * is, tag, message and throwable pass through unchanged at the matching level.
 */
package unnamed;

import android.util.Log;

public class Logger {

    /**
     * Defaults to false and is never set in this class, so output appears only after other code
     * turns it on.
     */
    public static boolean DEBUG;
    /**
     * A shared tag for callers; the methods here take their own tag argument and don't use it.
     */
    public static final String TAG = "pq";

    public static void logInfo(final String tag, final String content) {
        if (DEBUG) {
            Log.i(tag, content);
        }
    }

    public static void logInfoWithError(final String tag, final String content,
                                        final Throwable t) {
        if (DEBUG) {
            Log.i(tag, content, t);
        }
    }

    public static void logError(final String tag, final String content) {
        if (DEBUG) {
            Log.e(tag, content);
        }
    }

    public static void logErrorWithError(final String tag, final String
            content, final Throwable t) {
        if (DEBUG) {
            Log.e(tag, content, t);
        }
    }

    public static void logDebug(final String tag, final String content) {
        if (DEBUG) {
            Log.d(tag, content);
        }
    }

    public static void logDebugWithError(final String tag, final String
            content, final Throwable t) {
        if (DEBUG) {
            Log.d(tag, content, t);
        }
    }

    public static void logVerbose(final String tag, final String content) {
        if (DEBUG) {
            Log.v(tag, content);
        }
    }

    public static void logWarning(final String tag, final String content) {
        if (DEBUG) {
            Log.w(tag, content);
        }
    }

    public static void logWarningWithError(final String tag, final String
            content, final Throwable t) {
        if (DEBUG) {
            Log.w(tag, content, t);
        }
    }
}
