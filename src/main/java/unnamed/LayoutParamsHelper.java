/*
 * Chooses the overlay window type according to the running API level.
 */
package unnamed;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window parameters of the floating overlays.
 */
public class LayoutParamsHelper {

    /**
     * Sets the overlay window type: TYPE_APPLICATION_OVERLAY from O on, TYPE_PHONE before. The
     * callers set the other fields.
     */
    public static void configure(WindowManager.LayoutParams layoutParams) {
        // From Android O, TYPE_PHONE is no longer allowed for app overlays, and
        // TYPE_APPLICATION_OVERLAY takes its place. Both still require the draw-over-other-apps
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }
}
