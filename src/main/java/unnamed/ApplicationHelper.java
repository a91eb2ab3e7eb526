/*
 * Keeps one static application context, replaced on each attachContext call.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context from attachBaseContext on.
 */
public class ApplicationHelper {

    private static Context context;

    public static void attachContext(Context applicationContext) {
        context = applicationContext;
    }
}
