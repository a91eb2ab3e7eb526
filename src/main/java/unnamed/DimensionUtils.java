/*
 * Reads screen and system-bar sizes and converts density-independent units to pixels, all from a
 * Context's resources or its window manager. Width and height come from the real metrics of the
 * default display, so they include the status and navigation bars. dpToPx and the toolbar height
 * use the resources' display metrics instead. The bar lookups go through getSystemDimension, which
 * asks the framework's own resources by name and gives 0 when the name is not found.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions.
 */
public class DimensionUtils {

    /**
     * The full display size in pixels, system bars included.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics covers the whole physical display, unlike getMetrics, which leaves out
        // bar areas. A fresh instance is filled on every call, so the values follow the current
        // rotation.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * The height used when an image reports none: the screen height.
     */
    public static int getDefaultHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, as the screen is now.
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density: at density 2.0, 16 dp gives 32.0 px. The result is a
        // float and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 for an unknown name, so a missing resource reads as no
        // navigation bar instead of reaching getBoolean.
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * The action bar height of the context's theme.
     */
    public static int getToolbarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // value.data holds a packed complex dimension. The conversion rounds to whole pixels
            // and gives at least 1 for a nonzero size.
            return TypedValue.complexToDimensionPixelSize(value.data,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // This has the same 0-for-unknown rule as hasNavigationBar, so a caller cannot tell a
        // missing dimension from a zero one.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
