/*
 * Adds a hidden view of the status bar's height to the top of the activity's decor view and lets
 * callers show it and set its colour.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar before Lollipop: a view of the status bar's height at the top of the decor
 * view, behind a translucent status bar.
 */
public class StatusBarTinter {

    private final View tintView;

    public StatusBarTinter(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        // FrameLayout.LayoutParams with Gravity.TOP pin the view to the top of the decor view, at
        // full width and the status bar's height.
        tintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.getStatusBarHeight(activity), Gravity.TOP));
        // Hidden until setTranslucent(true).
        tintView.setVisibility(View.GONE);
        decorView.addView(tintView);
    }

    /**
     * Shows the tint (true) or hides it.
     */
    public void setTranslucent(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a colour resource id.
     */
    public void setColor(int colorRes) {
        tintView.setBackgroundColor(ContextCompat.getColor(tintView.getContext(), colorRes));
    }
}
