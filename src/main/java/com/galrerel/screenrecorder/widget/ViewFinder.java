/*
 * Wraps findViewById on a view or an activity, returning the result as whatever View subtype the
 * caller assigns it to.
 */
package com.galrerel.screenrecorder.widget;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    public static final <E extends View> E findView(View view, int id) {
        return view.findViewById(id);
    }

    public static final <E extends View> E findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
