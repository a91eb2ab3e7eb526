/*
 * Wraps a plain SeekBar. A gradient drawable built from the active colour list becomes the track,
 * and an internal change listener turns every position into a blended colour before passing it on.
 * setProgressType swaps the list and rebuilds the track, and getColor blends against getMax.
 */
package com.galrerel.screenrecorder.widget.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a colour gradient. Its listener gets the colour under the thumb as the progress
 * argument, while the bar itself keeps its position (0 to 1791) as getProgress().
 */
public class ColorPickerSeekBar extends SeekBar {

    private static final int MAX_POSITION = 1791;

    /** Type 1: background colours, from white to black. */
    private static final int[] BG_COLORS = {
            Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK
    };

    /** Type 2: font colours, from black to white. */
    private static final int[] FONT_COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };

    /**
     * Font colours until setProgressType is called; the constructor builds the first track from
     * this list.
     */
    private int[] colors = FONT_COLORS;

    private OnColorSeekBarChangeListener colorListener;

    public interface OnColorSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ColorPickerSeekBar(Context context) {
        this(context, null);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(MAX_POSITION);
        setTrack();
        // Registered through super so that it is the bar's own listener; calling
        // setOnSeekBarChangeListener from outside replaces it, and the colour callbacks stop.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (colorListener != null) {
                    colorListener.onProgressChanged(seekBar, getColor(progress), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (colorListener != null) {
                    colorListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (colorListener != null) {
                    colorListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * 1 shows the background colours; any other value the font colours.
     */
    public void setProgressType(int type) {
        colors = type == 1 ? BG_COLORS : FONT_COLORS;
        setTrack();
    }

    public void setOnColorSeekBarChangeListener(OnColorSeekBarChangeListener listener) {
        colorListener = listener;
    }

    private void setTrack() {
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
    }

    /**
     * The colour at a position, blended between the two nearest gradient stops.
     */
    private int getColor(int position) {
        // Maps the position onto stops 0 to length-1; with eight stops, position 128 gives 896 /
        // 1791 ≈ 0.5003, so index 0 and fraction ≈ 0.5003.
        float scaled = position * (colors.length - 1) / (float) getMax();
        // The clamp keeps index + 1 in bounds at the maximum: position 1791 gives scaled 7, index
        // 6 and fraction 1, which is exactly the last stop.
        int index = Math.max(0, Math.min((int) scaled, colors.length - 2));
        float fraction = Math.max(0F, Math.min(1F, scaled - index));
        int from = colors[index];
        int to = colors[index + 1];
        // Each channel is blended in a straight line and the result is always opaque; for the
        // background list, position 128 between white and red gives (255, 127, 127).
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }
}
