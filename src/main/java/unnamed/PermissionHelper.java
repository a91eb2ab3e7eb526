/*
 * Checks and requests runtime permissions through the support library's compat calls, which also
 * work below Android M.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions.
 */
public class PermissionHelper {

    /**
     * Whether every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true. The first permission that is not granted ends the loop with
        // false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult with the request code.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
