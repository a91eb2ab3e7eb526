/*
 * Holds the host activity and inflated view that popup subclasses share.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopup extends PopupWindow {
    protected View contentView;
    protected Activity activity;
}
