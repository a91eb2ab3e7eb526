/*
 * Tries to switch off the system setting that marks touches on screen by writing 0 to
 * show_touches, printing any failure instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The system "show touches" setting, which draws a dot where the screen is touched.
 */
public class TouchIndicatorSettings {

    /**
     * Turns the touch dots off. The platform lets only privileged apps write this setting, so a
     * refusal is only printed.
     */
    public static void disableShowTouches(Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), "show_touches", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
