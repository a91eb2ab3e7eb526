/*
 * Builds a small overlay window from a layout, adds it to the window manager in show and removes
 * it on a tap or when a delayed task runs. A boolean tracks whether the view is currently added,
 * so show and dismiss can each be called again safely, and both ways of closing go through
 * dismiss, which cancels any pending task first.
 */
package com.galrerel.screenrecorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrerel.screenrecorder.R;

import unnamed.LayoutParamsHelper;

/**
 * Overlay hint at the top of the screen telling that the recording is controlled from the
 * notification. A tap or five seconds close it.
 */
public class NotificationTipView extends FrameLayout implements View.OnClickListener {

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private Handler handler;

    /**
     * True exactly while this view is added to the window manager; it keeps show from adding the
     * view twice and dismiss from removing a view that is absent.
     */
    private boolean shown = false;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public NotificationTipView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper());

        layoutParams = new WindowManager.LayoutParams();
        LayoutParamsHelper.configure(layoutParams);
        layoutParams.format = PixelFormat.RGBA_8888;
        // Plain assignment replaces any flags LayoutParamsHelper.configure set; not focusable, so
        // key input goes to the window behind while taps still reach this view.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater.from(context).inflate(R.layout.notification_tip_view, this, true);
        setOnClickListener(this);
    }

    public void show() {
        if (!shown) {
            windowManager.addView(this, layoutParams);
            shown = true;
            handler.postDelayed(dismissTask, 5000);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void dismiss() {
        // Cancelled before the check, so a tap within the five seconds leaves no task to run
        // later.
        handler.removeCallbacks(dismissTask);
        if (shown) {
            windowManager.removeView(this);
            shown = false;
        }
    }
}
