/*
 * Lets the user size the camera preview: a SeekBar sets the preview width in dp, which is saved
 * through AppPrefs, and the ImageView is resized to that width with a 4:3 height. onCreate must
 * run initViews, then initScale, then initSize, because applySize needs both the views and the
 * dp-to-pixel factor. SeekBar progress and the stored width differ by a fixed 75 dp.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppPrefs;
import unnamed.Logger;

public class ActivityCameraOption extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	private static final String TAG = "ActivityCameraOption";

	private LinearLayout sizeLayout;
	private ImageView cameraPreview;
	private SeekBar widthSeekBar;
	/**
	 * Pixels per dp. It is zero until initScale runs, and at zero toPixels returns 0.
	 */
	private float pixelScale;

	/** <p>创建意图</p> */
    public static Intent newIntent(Context context)
    {
        return new Intent(context, ActivityCameraOption.class);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_option);
		initToolbar();
		initViews();
		initScale();
		initSize();
	}

	@Override
	protected void onStart()
	{
	    super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
        Logger.logDebug(TAG, "onResume()");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Each change saves the width at once and resizes the preview. Example: progress 25 gives 100
	 * dp, which at density 2 is 200 px wide and round(266.67) = 267 px high.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(widthSeekBar.getId() == seekBar.getId())
		{
			int value = progressToValue(progress);
		    AppPrefs.setCameraWidth(this, value);
			int width = toPixels(value);
			int height = Math.round(width * 1.3333333F);
			cameraPreview.getLayoutParams().width = width;
            cameraPreview.getLayoutParams().height = height;
            cameraPreview.requestLayout();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	private void initToolbar()
    {
        // Find toolbar
        toolbar = ViewFinder.findView(this, R.id.toolBar);

        // Apply window inset to toolbar
        applyToolbarInset();

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
        actionBar.setDisplayShowTitleEnabled(true);
    }

	private void initViews()
	{
	    sizeLayout = ViewFinder.findView(this, R.id.linearLayoutCameraSize);
	    cameraPreview = ViewFinder.findView(this, R.id.imageViewCamera);
	    widthSeekBar = ViewFinder.findView(this, R.id.seekBarCameraWidth);
	    widthSeekBar.setOnSeekBarChangeListener(this);
	}

	private void initScale()
	{
	    // Pixels per dp, fractions kept: density 1.5 gives 1.5.
	    pixelScale = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
	}

	private void initSize()
	{
		loadSavedSize();
	}

	private void loadSavedSize()
	{
		int width = AppPrefs.getCameraWidth(this);
		applySize(width);
	}

	/**
	 * The listener is registered in initViews, so setProgress here may call onProgressChanged.
	 * That call saves the width derived from the progress and resizes the preview again.
	 */
	private void applySize(int width)
	{
		int actualWidth = toPixels(width);
        int actualHeight = Math.round(actualWidth * 1.3333333F);
        cameraPreview.getLayoutParams().width = actualWidth;
		cameraPreview.getLayoutParams().height = actualHeight;
		cameraPreview.requestLayout();
		widthSeekBar.setProgress(valueToProgress(width));
	}
	
	private int toPixels(int value)
	{
		return Math.round(value * pixelScale);
	}

	/**
	 * Progress 0 maps to 75 dp; valueToProgress is the inverse.
	 */
	private int progressToValue(int progress)
	{
	    return progress + 75;
	}

	private int valueToProgress(int value)
	{
	    return value - 75;
	}
}
