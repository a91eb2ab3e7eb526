/*
 * Sends the user to an app's store listing to rate it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page for rating.
 */
public class RatingUtil {

    /**
     * Opens the store app's details page for packageName, or the store's web page when no store app
     * handles it.
     */
    public static void openRatingPage(Context context, String packageName) {
        try {
            // The market scheme is handled only by a store app. Without one, startActivity throws
            // ActivityNotFoundException and the https fallback opens in a browser. If that also
            // fails, its exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
