/*
 * Wraps an inner SeekBar whose range is shifted to start at zero. The bar runs from 0 to max -
 * min, min is added to every reported progress, and min is subtracted from every value that is
 * set. Only min is kept, so max exists only as the inner bar's maximum.
 */
package com.galrerel.screenrecorder.widget.seekbar.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.galrerel.screenrecorder.R;

/**
 * A seek bar that moves in whole steps from dsb_min to dsb_max (0 to 100 unless set). Values, not
 * bar positions, go in and out.
 */
public class DiscreteSeekBar extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar seekBar;

    private int min;

    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads dsb_min and dsb_max, then recycles the pooled TypedArray, which must not be used
        // after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar, defStyleAttr, 0);
        min = a.getInt(R.styleable.DiscreteSeekBar_dsb_min, 0);
        int max = a.getInt(R.styleable.DiscreteSeekBar_dsb_max, 100);
        a.recycle();

        seekBar = new SeekBar(context);
        // With dsb_min 10 and dsb_max 50, the inner bar runs from 0 to 40.
        seekBar.setMax(max - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Shifts back to the value range: with min 10, bar progress 15 is reported as
                    // 25.
                    listener.onProgressChanged(DiscreteSeekBar.this, min + progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
        addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Moves the thumb to value, clamped to the range.
     */
    public void setProgress(int value) {
        // With min 10, setProgress(25) moves the bar to 15, and setProgress(5) asks for -10, which
        // SeekBar clamps to 0, so listeners see 10. Listeners hear of such a move with fromUser
        // false.
        seekBar.setProgress(value - min);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
