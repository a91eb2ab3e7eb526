package com.galrerel.screenrecorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrerel.screenrecorder.R;

import unnamed.AppPrefs;
import unnamed.LayoutParamsHelper;

/**
 * Overlay window that counts down the seconds of AppPrefs.getCountdownTime, one a second. When
 * the count ends the window is removed first, then the listener is told, so the overlay is not
 * recorded.
 */
public class CountdownView extends FrameLayout {

    public interface OnCountdownFinishedListener {

        void onCountdownFinished(CountdownView countdownView);

    }

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private TextView countText;

    private Handler handler;

    private int remaining;

    private boolean shown = false;

    private OnCountdownFinishedListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                countText.setText(String.valueOf(remaining));
                handler.postDelayed(this, 1000);
            } else {
                finish();
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper());

        layoutParams = new WindowManager.LayoutParams();
        LayoutParamsHelper.configure(layoutParams);
        layoutParams.format = PixelFormat.RGBA_8888;
        // Only shows the count; touches go to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater.from(context).inflate(R.layout.countdown_view, this, true);
        countText = ViewFinder.findView(this, R.id.textViewCountdown);
    }

    public void setOnCountdownFinishedListener(OnCountdownFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * A count of 0 or less finishes at once, without showing the window.
     */
    public void startCountdown() {
        handler.removeCallbacks(tick);
        remaining = AppPrefs.getCountdownTime(getContext());
        if (remaining <= 0) {
            finish();
            return;
        }
        countText.setText(String.valueOf(remaining));
        if (!shown) {
            windowManager.addView(this, layoutParams);
            shown = true;
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the count and removes the window without telling the listener.
     */
    public void dismiss() {
        handler.removeCallbacks(tick);
        removeFromWindow();
    }

    private void finish() {
        removeFromWindow();
        if (listener != null) {
            listener.onCountdownFinished(this);
        }
    }

    private void removeFromWindow() {
        if (shown) {
            windowManager.removeView(this);
            shown = false;
        }
    }
}
