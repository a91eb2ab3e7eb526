/*
 * Runs the default-settings step only while the first-start flag is set; calling init again before
 * the flag is cleared applies the defaults again.
 */
package unnamed;

import android.content.Context;

/**
 * First-start setup of the settings.
 */
public class AppInitializer {

    /**
     * While AppPrefs.isAppStartFirst holds, applies the default settings. The flag is not cleared
     * here: the launch screen shows its first-launch guide while it is set and clears it when the
     * guide is left.
     */
    public static void init(Context context) {
        if (AppPrefs.isAppStartFirst(context)) {
            SettingKeys.applyDefaultSettings();
        }
    }
}
