/*
 * Tells whether the current configuration is in night mode.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The system theme.
 */
public class ThemeHelper {

    /**
     * Whether the system runs in night (dark) mode.
     */
    public static boolean isDarkTheme(Context context) {
        // The mask keeps only the night bits of uiMode; NO and UNDEFINED both count as not dark.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
