/*
 * Shows a full-screen preview of a video prologue, which is a line of text over a solid colour or
 * a stored background image. The preview closes itself after a set number of seconds, or earlier
 * on a tap. A caller starts it through launch, which packs the text, colours, size and duration
 * into intent extras. onCreate hides the system bars, inflates the layout, reads those extras and
 * then applies them to the views. Each int extra falls back to a stored preference when it is
 * absent. The background is chosen again on each orientation change, using the portrait or the
 * landscape image file. Page start and page end are reported to the analytics agent in onResume
 * and onPause.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppPrefs;
import unnamed.StorageUtils;
import unnamed.ThumbnailUtil;

public class ActivityVideoProloguePreview extends BaseActivity
        implements View.OnClickListener {
    private static final String pageName = ActivityVideoProloguePreview.class.getSimpleName();

    private int textColor;
    private int bgColor;
    private int textSize;
    private String text;
    private int timeSeconds;

    private LinearLayout rootLayout;
    private TextView textView;


    /**
     * Does nothing when context is null. A non-null fragment receives the result. Otherwise the
     * context must be an Activity, or no activity is started at all. The extra keys, including
     * their mixed case, must match those read in readIntentArgs.
     */
    public static void launch(Context context, Fragment fragment, int request,
                              String text, int textColor, int textSize, int bgColor, int timeSeconds) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("ARGS_TEXT", text);
            intent.putExtra("args_text_color", textColor);
            intent.putExtra("args_text_size", textSize);
            intent.putExtra("args_bg_color", bgColor);
            intent.putExtra("args_time", timeSeconds);
            intent.setClass(context, ActivityVideoProloguePreview.class);
            if (fragment != null)
                fragment.startActivityForResult(intent, request);
            else if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, request);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUi();

        setContentView(R.layout.activity_video_prologue_preview);

        // This must run before initViews and before the timer is posted, because both read the
        // fields it fills. With a null intent the ints stay 0 and text stays null.
        readIntentArgs();

        initViews();

        // Close the preview automatically after the configured number of seconds
        new Handler().postDelayed(new Runnable() {
            // The delay is timeSeconds converted to milliseconds, so 3 gives 3000 ms. A value of 0
            // finishes on the next pass of the main looper. The Handler uses the looper of the
            // thread running onCreate.
            public void run() {
                finish();
            }
        }, timeSeconds * 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            text = intent.getStringExtra("ARGS_TEXT");
            textColor = intent.getIntExtra("args_text_color", AppPrefs.getVideoPrologueFontColor(this));
            // The default size is the stored value, in sp like the extra.
            textSize = intent.getIntExtra("args_text_size", AppPrefs.getVideoPrologueFontSize(this));
            bgColor = intent.getIntExtra("args_bg_color", AppPrefs.getVideoPrologueBgColor(this));
            timeSeconds = intent.getIntExtra("args_time", AppPrefs.getVideoPrologueShowTime(this));
        }
    }

    private void initViews() {
        rootLayout = ViewFinder.findView(this, R.id.front_cover_preview_root);
        rootLayout.setOnClickListener(this);

        textView = ViewFinder.findView(this, R.id.front_cover_preview_text);

        // True selects the solid colour. False selects the portrait image only when its stored
        // preference string is non-empty, and otherwise falls back to the colour. The bitmap is
        // always decoded from the fixed data path "prologue_bg_image_portrait", so the preference
        // acts only as a flag here.
        if (AppPrefs.isVideoPrologueBgColorOrImg(this)) {
            rootLayout.setBackgroundColor(bgColor);

        } else {
            if (!TextUtils.isEmpty(AppPrefs.getVideoPrologueBgImgPortrait(this))) {
                Bitmap bitmap = ThumbnailUtil
                        .decodeScaledBitmap(StorageUtils.getDataPath("prologue_bg_image_portrait"));
                Drawable drawable = new BitmapDrawable(null, bitmap);
                rootLayout.setBackground(drawable);
            } else {
                rootLayout.setBackgroundColor(bgColor);
            }
        }

        textView.setText(text);
        textView.setTextColor(textColor);
        // The int is widened to float and applied in TextView's default unit, scaled pixels.
        textView.setTextSize(textSize);
    }

    /**
     * Below KitKat the fullscreen and hide-navigation flags are set. From KitKat on, the sticky
     * immersive flag is used together with hide-navigation instead of the fullscreen flag.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the root layout closes the preview before the timer does.
        switch (v.getId()) {
            case R.id.front_cover_preview_root:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This is called only when the activity handles configuration changes itself. It makes the
        // same choice as initViews, but in landscape it checks the landscape preference and
        // decodes the landscape file. Any other orientation value leaves the current background
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AppPrefs.isVideoPrologueBgColorOrImg(this)) {
                rootLayout.setBackgroundColor(bgColor);
            } else {
                if (!TextUtils.isEmpty(AppPrefs.getVideoPrologueBgImgPortrait(this))) {
                    Bitmap bitmap = ThumbnailUtil
                            .decodeScaledBitmap(StorageUtils.getDataPath("prologue_bg_image_portrait"));
                    Drawable drawable = new BitmapDrawable(null, bitmap);
                    rootLayout.setBackground(drawable);
                } else {
                    rootLayout.setBackgroundColor(bgColor);
                }
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppPrefs.isVideoPrologueBgColorOrImg(this)) {
                rootLayout.setBackgroundColor(bgColor);
            } else {
                if (!TextUtils.isEmpty(AppPrefs.getVideoPrologueBgImgLandscape(this))) {
                    Bitmap bitmap = ThumbnailUtil
                            .decodeScaledBitmap(StorageUtils.getDataPath("prologue_bg_image_landscape"));
                    Drawable drawable = new BitmapDrawable(null, bitmap);
                    rootLayout.setBackground(drawable);
                } else {
                    rootLayout.setBackgroundColor(bgColor);
                }
            }
        }
    }
}
