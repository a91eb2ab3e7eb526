/*
 * Lets the user edit a video prologue screen: its text with font color and size, a background that
 * is either a color or an image stored in a portrait or landscape slot, and a display time chosen
 * with buttons for 1, 3, 5 and 8 seconds. initViews loads the saved values from AppPrefs into
 * fields and widgets. Tab buttons go through onClick to selectTab, which shows one settings panel,
 * and a global layout listener measures the soft keyboard to size the background and plantContent.
 * Picked or captured images return through onActivityResult into setBackgroundImage. Background
 * mode and image paths are written to AppPrefs as they change, the other values only in
 * saveSettings on back press, while preview passes the in-memory values to
 * ActivityVideoProloguePreview.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.galrerel.screenrecorder.widget.cropimageview.ImageCropper;
import com.galrerel.screenrecorder.widget.seekbar.ColorPickerSeekBar;
import com.galrerel.screenrecorder.widget.seekbar.discreteseekbar.DiscreteSeekBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import unnamed.AppPrefs;
import unnamed.DimensionUtils;
import unnamed.FileUtils;
import unnamed.KeyboardUtils;
import unnamed.Logger;
import unnamed.StorageUtils;
import unnamed.ThumbnailUtil;
import unnamed.ToastUtils;

/**
 * Acts as its own click and checked-change listener: onClick serves the tab, image and timer
 * buttons registered in initViews, and onCheckedChanged serves the two background-mode checkboxes.
 */
public class ActivityVideoPrologue extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String PAGE_NAME = "ActivityVideoPrologue";

    /**
     * Id of the tab last passed to selectTab; restorePanel reads it to tell whether the keyboard
     * tab was active when the keyboard closed.
     */
    private int selectedTab;

    private LinearLayout rootLayout;

    /**
     * Set and cleared only by keyboardLayoutListener, depending on whether the hidden part of the
     * window is more than a third of the root height.
     */
    private boolean keyboardVisible;

    private int statusBarHeight;

    /**
     * Zero until the keyboard is first detected; the layout listener then measures it and
     * settingsHeight once, and showKeyboardLayout reuses both.
     */
    private int keyboardHeight;

    private int settingsHeight;

    private EditText textInput;

    private LinearLayout plantLayout;

    private FrameLayout plantContent;

    private LinearLayout keyboardButton;
    private ImageView keyboardIcon;

    private LinearLayout textButton;
    private ImageView textIcon;
    private TextView textDesc;

    private LinearLayout bgButton;
    private ImageView bgIcon;
    private TextView bgDesc;

    private LinearLayout timerButton;
    private ImageView timerIcon;
    private TextView timerDesc;

    private LinearLayout previewButton;
    private ImageView previewIcon;

    private LinearLayout fontSettings;
    private ColorPickerSeekBar fontColorBar;
    private DiscreteSeekBar fontSizeBar;

    private LinearLayout bgSettings;
    private ColorPickerSeekBar bgColorBar;
    private LinearLayout pickPortraitButton;
    private LinearLayout capturePortraitButton;
    private LinearLayout pickLandscapeButton;
    private LinearLayout captureLandscapeButton;

    private CheckBox bgColorCheck;
    private CheckBox bgImageCheck;

    private LinearLayout timerSettings;
    private TextView timer1Text;
    private TextView timer3Text;
    private TextView timer5Text;
    private TextView timer8Text;

    /**
     * Shows the chosen color or image; its height is fixed to settingsHeight when the keyboard
     * appears.
     */
    private RelativeLayout background;

    private String promptText;

    /**
     * textColor and bgColor are color ints applied straight to views; fontColorProgress and
     * bgColorProgress are the seek bar positions saved alongside them in saveSettings.
     */
    private int textColor;
    private int textSize;
    private int bgColor;
    private int timerSeconds;
    private int fontColorProgress;
    private int bgColorProgress;

    /**
     * Crop target for a camera capture: created in onClick, read in onActivityResult, and kept
     * across recreation through onSaveInstanceState.
     */
    private File captureFile;

    /**
     * Selects the slot, portrait or landscape, that the next picked or captured image is saved to;
     * the four image buttons set it before the picker or cropper starts.
     */
    private boolean portrait = true;

    /**
     * Starts the editor for a result through the fragment when one is given, so the fragment
     * receives the result, otherwise through the context if it is an Activity; with neither,
     * nothing is started.
     */
    public static void launch(Context context, Fragment fragment, int requestCode) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setClass(context, ActivityVideoPrologue.class);

        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_prologue_editor);
        // The camera's result may reach a recreated activity: the file and slot come back here.
        if (savedInstanceState != null) {
            String capturePath = savedInstanceState.getString("capture_file");
            captureFile = capturePath == null ? null : new File(capturePath);
            portrait = savedInstanceState.getBoolean("portrait", true);
        }
        // Order matters: initViews needs the restored fields and the content view, and
        // selectDefaultTab needs the icons and panels that initViews looks up.
        initToolbar();
        initViews();
        selectDefaultTab();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no capture pending the key is left out, so getString in onCreate returns null and
        // captureFile stays null.
        if (captureFile != null) {
            outState.putString("capture_file", captureFile.getPath());
        }
        outState.putBoolean("portrait", portrait);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    private void initToolbar() {
        // toolbar and actionBar are inherited fields, filled here before the action bar is
        // configured.
        toolbar = ViewFinder.findView(this, R.id.toolbar);
        applyToolbarInset();
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initViews() {

        rootLayout = ViewFinder.findView(this, R.id.front_cover_root);
        // Fires on every layout pass of the window, which is how keyboard show and hide are
        // noticed; onDestroy removes it.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // Read once and subtracted from the hidden height when the keyboard height is first
        // measured.
        statusBarHeight = DimensionUtils.getStatusBarHeight(this);

        background = ViewFinder.findView(this, R.id.front_cover_bg);

        bgColorCheck = ViewFinder.findView(this, R.id.front_cover_setting_bg_color_check);
        bgColorCheck.setOnCheckedChangeListener(this);
        bgImageCheck = ViewFinder.findView(this, R.id.front_cover_setting_bg_image_check);
        bgImageCheck.setOnCheckedChangeListener(this);

        // bgColor, background and both checkboxes must be set before setBackgroundMode, which
        // reads all of them; the checkbox listeners are already attached, so its setChecked calls
        // re-enter onCheckedChanged.
        bgColor = AppPrefs.getVideoPrologueBgColor(this);
        if (AppPrefs.isVideoPrologueBgColorOrImg(this)) {
            setBackgroundMode(true);
        } else {
            setBackgroundMode(false);
        }

        textInput = ViewFinder.findView(this, R.id.front_cover_text);
        promptText = AppPrefs.getVideoPrologueFont(this);
        textInput.setText(promptText);
        textColor = AppPrefs.getVideoPrologueFontColor(this);
        textInput.setTextColor(textColor);
        textSize = AppPrefs.getVideoPrologueFontSize(this);
        textInput.setTextSize(textSize);

        plantLayout = ViewFinder.findView(this, R.id.front_cover_ng_plant);
        plantContent = ViewFinder.findView(this, R.id.front_cover_ng_plant_content);

        keyboardButton = ViewFinder.findView(this, R.id.front_cover_ng_keyboard);
        keyboardButton.setOnClickListener(this);
        keyboardIcon = ViewFinder.findView(this, R.id.front_cover_ng_keyboard_icon);

        textButton = ViewFinder.findView(this, R.id.front_cover_ng_text);
        textButton.setOnClickListener(this);
        textIcon = ViewFinder.findView(this, R.id.front_cover_ng_text_icon);
        textDesc = ViewFinder.findView(this, R.id.front_cover_ng_text_desc);

        bgButton = ViewFinder.findView(this, R.id.front_cover_ng_bg);
        bgButton.setOnClickListener(this);
        bgIcon = ViewFinder.findView(this, R.id.front_cover_ng_bg_icon);
        bgDesc = ViewFinder.findView(this, R.id.front_cover_ng_bg_desc);

        timerButton = ViewFinder.findView(this, R.id.front_cover_ng_timer);
        timerButton.setOnClickListener(this);
        timerIcon = ViewFinder.findView(this, R.id.front_cover_ng_timer_icon);
        timerDesc = ViewFinder.findView(this, R.id.front_cover_ng_timer_desc);

        previewButton = ViewFinder.findView(this, R.id.front_cover_ng_preview);
        previewButton.setOnClickListener(this);
        previewIcon = ViewFinder.findView(this, R.id.front_cover_ng_preview_icon);

        fontSettings = ViewFinder.findView(this, R.id.front_cover_setting_font);
        fontColorBar = ViewFinder.findView(this, R.id.front_cover_setting_font_color);
        fontColorBar.setProgressType(2);
        fontColorProgress = AppPrefs.getVideoPrologueFontColorPosition(this);
        // The callback's int argument is used as the text color at once, while
        // seekBar.getProgress() gives the bar position kept for saving.
        fontColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textColor = progress;
                textInput.setTextColor(textColor);
                fontColorProgress = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fontSizeBar = ViewFinder.findView(this, R.id.front_cover_setting_font_size);
        // Set before the listener is attached, so restoring the saved size does not run
        // onProgressChanged.
        fontSizeBar.setProgress(textSize);
        fontSizeBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                textSize = value;
                textInput.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        bgSettings = ViewFinder.findView(this, R.id.front_cover_setting_bg);
        bgColorBar = ViewFinder.findView(this, R.id.front_cover_setting_bg_color);
        bgColorBar.setProgressType(1);
        bgColorProgress = AppPrefs.getVideoPrologueBgColorPosition(this);
        bgColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Callbacks that leave the position where it last took effect are ignored, so
                // each new position, the saved one and 0 included, replaces bgColor.
                if (seekBar.getProgress() != bgColorProgress){
                    Logger.logDebug("11111", "：： " + progress);
                    Logger.logDebug("22222", "：： " + seekBar.getProgress());
                    bgColor = progress;
                    bgColorProgress = seekBar.getProgress();
                    background.setBackgroundColor(bgColor);
                    // In image mode, moving the color bar switches to color mode, which also
                    // checks the color box and persists the mode.
                    if (!AppPrefs.isVideoPrologueBgColorOrImg(ActivityVideoPrologue.this)) {
                        setBackgroundMode(true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        pickPortraitButton = ViewFinder.findView(this, R.id.front_cover_setting_bg_pick_portrait);
        pickPortraitButton.setOnClickListener(this);
        capturePortraitButton = ViewFinder.findView(this, R.id.front_cover_setting_bg_capture_portrait);
        capturePortraitButton.setOnClickListener(this);
        pickLandscapeButton = ViewFinder.findView(this, R.id.front_cover_setting_bg_pick_landscape);
        pickLandscapeButton.setOnClickListener(this);
        captureLandscapeButton = ViewFinder.findView(this, R.id.front_cover_setting_bg_capture_landscape);
        captureLandscapeButton.setOnClickListener(this);

        timerSettings = ViewFinder.findView(this, R.id.front_cover_setting_timer);
        timerSettings.setOnClickListener(this);
        timer1Text = ViewFinder.findView(this, R.id.front_cover_setting_timer1);
        timer1Text.setOnClickListener(this);
        timer3Text = ViewFinder.findView(this, R.id.front_cover_setting_timer3);
        timer3Text.setOnClickListener(this);
        timer5Text = ViewFinder.findView(this, R.id.front_cover_setting_timer5);
        timer5Text.setOnClickListener(this);
        timer8Text = ViewFinder.findView(this, R.id.front_cover_setting_timer8);
        timer8Text.setOnClickListener(this);

        // A stored value other than 1, 3, 5 or 8 highlights no button but is still kept in
        // timerSeconds.
        timerSeconds = AppPrefs.getVideoPrologueShowTime(this);
        selectTimer(timerSeconds);
    }

    private void selectDefaultTab() {
        // Starting on the keyboard tab opens the soft keyboard on textInput, which the layout
        // listener then detects.
        selectTab(R.id.front_cover_ng_keyboard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code, including the preview's 130, or with a result other
        // than RESULT_OK, are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_PICK returns the picked or cropped image URI in data. REQUEST_CAPTURE uses the file created in
        // onClick before cropping started.
        if (requestCode == ImageCropper.REQUEST_PICK && resultCode == RESULT_OK) {
            // Without a data Intent only an error is logged; setBackgroundImage is not called, so
            // mode and image stay as they were.
            if (data != null) {
                setBackgroundImage(data.getData());
            } else {
                Logger.logError(PAGE_NAME, "select pic error ……");
            }
        } else if (requestCode == ImageCropper.REQUEST_CAPTURE && resultCode == RESULT_OK) {
            setBackgroundImage(Uri.fromFile(captureFile));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.front_cover_ng_keyboard:
            case R.id.front_cover_ng_text:
            case R.id.front_cover_ng_bg:
            case R.id.front_cover_ng_timer:
                selectTab(v.getId());
                break;
            case R.id.front_cover_ng_preview:
                openPreview();
                break;
            case R.id.front_cover_setting_bg_pick_portrait:
                // The slot flag is set before the picker opens, because setBackgroundImage reads
                // it only when the result comes back.
                portrait = true;
                ImageCropper.pickImage(this);
                break;
            case R.id.front_cover_setting_bg_capture_portrait:
                portrait = true;
                try {
                    // The file is created and remembered before cropping because the
                    // REQUEST_CAPTURE result is read from it rather than from the returned Intent;
                    // any exception is only printed.
                    captureFile = FileUtils.createImageFile();
                    ImageCropper.startCrop(this, Uri.fromFile(captureFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.front_cover_setting_bg_pick_landscape:
                portrait = false;
                ImageCropper.pickImage(this);
                break;
            case R.id.front_cover_setting_bg_capture_landscape:
                portrait = false;
                try {
                    captureFile = FileUtils.createImageFile();
                    ImageCropper.startCrop(this, Uri.fromFile(captureFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.front_cover_setting_timer1:
                // Each timer button stores its seconds and moves the highlight; the value reaches
                // AppPrefs only in saveSettings.
                selectTimer(1);
                break;
            case R.id.front_cover_setting_timer3:
                selectTimer(3);
                break;
            case R.id.front_cover_setting_timer5:
                selectTimer(5);
                break;
            case R.id.front_cover_setting_timer8:
                selectTimer(8);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setBackgroundMode sets both boxes, and a CompoundButton calls this listener only on a
        // real state change, so the re-entry ends: checking the image box calls
        // setBackgroundMode(false), whose unchecking of the color box calls
        // setBackgroundMode(false) once more, after which both boxes already match. Unchecking
        // either box selects the other mode, so exactly one box stays checked.
        if (buttonView.getId() == R.id.front_cover_setting_bg_color_check) {
            if (isChecked) {
                setBackgroundMode(true);
            } else {
                setBackgroundMode(false);
            }
        }
        if (buttonView.getId() == R.id.front_cover_setting_bg_image_check) {
            if (isChecked) {
                setBackgroundMode(false);
            } else {
                setBackgroundMode(true);
            }
        }
    }

    /**
     * Persists the mode first, then syncs both checkboxes and repaints background. Image mode
     * decodes from fixed data-path names, using the portrait image whenever its preference is
     * non-empty, else the landscape one, and falls back to bgColor when neither is set.
     */
    private void setBackgroundMode(boolean isColor) {
        AppPrefs.setVideoPrologueBgColorOrImg(this, isColor);
        if (isColor) {
            bgColorCheck.setChecked(true);
            bgImageCheck.setChecked(false);
            background.setBackgroundColor(bgColor);
        } else {
            bgColorCheck.setChecked(false);
            bgImageCheck.setChecked(true);
            if (!TextUtils.isEmpty(AppPrefs.getVideoPrologueBgImgPortrait(this))) {
                background.setBackground(
                        new BitmapDrawable(
                                null,
                                ThumbnailUtil.decodeScaledBitmap(StorageUtils.getDataPath("prologue_bg_image_portrait"))
                        )
                );
            } else if (!TextUtils.isEmpty(AppPrefs.getVideoPrologueBgImgLandscape(this))) {
                background.setBackground(
                        new BitmapDrawable(
                                null,
                                ThumbnailUtil.decodeScaledBitmap(StorageUtils.getDataPath("prologue_bg_image_landscape"))
                        )
                );
            } else {
                background.setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * Saves the image at cropUri into the slot chosen by portrait, passing screen width for
     * portrait and screen height for landscape, shows it and stores its path; failures show a
     * toast. Whatever the outcome, a null cropUri included, it ends in image mode, where
     * setBackgroundMode redraws from the stored paths.
     */
    public void setBackgroundImage(Uri cropUri) {
        if (cropUri != null) {
            try {
                Logger.logError(PAGE_NAME, cropUri.getPath());
                if (portrait) {
                    // The path preference is written only after a successful save, so a failed
                    // save keeps the slot's previous image.
                    if (ThumbnailUtil.saveThumbnailFromUri(this, cropUri, "prologue_bg_image_portrait", DimensionUtils.getScreenWidth(this), 80.0F)) {
                        background.setBackground(
                                new BitmapDrawable(
                                        null,
                                        ThumbnailUtil.decodeScaledBitmap(StorageUtils.getDataPath("prologue_bg_image_portrait"))
                                )
                        );
                        AppPrefs.setVideoPrologueBgImgPortrait(
                                this,
                                StorageUtils.getDataPath("prologue_bg_image_portrait")
                        );
                    } else {
                        ToastUtils.showShortToast(this, R.string.crop_pick_error);
                    }
                } else {
                    if (ThumbnailUtil.saveThumbnailFromUri(this, cropUri, "prologue_bg_image_landscape", DimensionUtils.getScreenHeight(this), 80.0F)) {
                        background.setBackground(
                                new BitmapDrawable(
                                        null,
                                        ThumbnailUtil.decodeScaledBitmap(StorageUtils.getDataPath("prologue_bg_image_landscape"))
                                )
                        );
                        AppPrefs.setVideoPrologueBgImgLandscape(
                                this,
                                StorageUtils.getDataPath("prologue_bg_image_landscape")
                        );
                    } else {
                        ToastUtils.showShortToast(this, R.string.crop_pick_error);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(this, R.string.crop_pick_error);
            }
        }
        setBackgroundMode(false);
    }

    /**
     * Resets every icon and label to normal and hides all three settings panels, then marks only
     * the chosen tab and shows its panel; an id other than the four tab ids leaves everything
     * reset.
     */
    public void selectTab(int buttonId) {
        selectedTab = buttonId;
        keyboardIcon.setImageResource(R.mipmap.setting_prologue_keyboard_normal);
        textIcon.setImageResource(R.mipmap.setting_prologue_text_normal);
        textDesc.setTextColor(getResources().getColor(R.color.white));
        bgIcon.setImageResource(R.mipmap.setting_prologue_bg_normal);
        bgDesc.setTextColor(getResources().getColor(R.color.white));
        timerIcon.setImageResource(R.mipmap.setting_prologue_timer_normal);
        timerDesc.setTextColor(getResources().getColor(R.color.white));
        previewIcon.setImageResource(R.mipmap.setting_prologue_preview_normal);

        fontSettings.setVisibility(View.GONE);
        bgSettings.setVisibility(View.GONE);
        timerSettings.setVisibility(View.GONE);

        // plantContent is hidden only while the keyboard is down; once the keyboard appears, the
        // layout listener makes it visible again at keyboard height. If the keyboard is already
        // up, only the icon changes.
        if (buttonId == R.id.front_cover_ng_keyboard) {
            if (!keyboardVisible) {
                plantContent.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(textInput);
            }
            keyboardIcon.setImageResource(R.mipmap.setting_prologue_keyboard_pressed);
        }
        if (buttonId == R.id.front_cover_ng_text) {
            KeyboardUtils.hideKeyboard(this, textInput);
            restorePanel(R.id.front_cover_ng_text);
            textIcon.setImageResource(R.mipmap.setting_prologue_text_pressed);
            textDesc.setTextColor(getResources().getColor(R.color.color_primary_base));
            fontSettings.setVisibility(View.VISIBLE);
        }
        if (buttonId == R.id.front_cover_ng_bg) {
            KeyboardUtils.hideKeyboard(this, textInput);
            restorePanel(R.id.front_cover_ng_bg);
            bgIcon.setImageResource(R.mipmap.setting_prologue_bg_pressed);
            bgDesc.setTextColor(getResources().getColor(R.color.color_primary_base));
            bgSettings.setVisibility(View.VISIBLE);
        }
        if (buttonId == R.id.front_cover_ng_timer) {
            restorePanel(R.id.front_cover_ng_timer);
            KeyboardUtils.hideKeyboard(this, textInput);
            timerIcon.setImageResource(R.mipmap.setting_prologue_timer_pressed);
            timerDesc.setTextColor(getResources().getColor(R.color.color_primary_base));
            timerSettings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four highlights are cleared before one is set, so at most one button is highlighted.
     */
    private void selectTimer(int seconds) {
        timer1Text.setBackgroundColor(getResources().getColor(R.color.transparent));
        timer3Text.setBackgroundColor(getResources().getColor(R.color.transparent));
        timer5Text.setBackgroundColor(getResources().getColor(R.color.transparent));
        timer8Text.setBackgroundColor(getResources().getColor(R.color.transparent));
        switch (seconds) {
            case 1:
                timer1Text.setBackgroundColor(getResources().getColor(R.color.color_primary_base));
                break;
            case 3:
                timer3Text.setBackgroundColor(getResources().getColor(R.color.color_primary_base));
                break;
            case 5:
                timer5Text.setBackgroundColor(getResources().getColor(R.color.color_primary_base));
                break;
            case 8:
                timer8Text.setBackgroundColor(getResources().getColor(R.color.color_primary_base));
                break;
        }
        timerSeconds = seconds;
    }

    /**
     * runOnUiThread runs the block immediately when called on the UI thread, as from onClick. The
     * text is re-read so the preview shows unsaved edits; for the background only bgColor is
     * passed, not the image or mode.
     */
    private void openPreview() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                restorePanel(R.id.front_cover_ng_preview);
                KeyboardUtils.hideKeyboard(ActivityVideoPrologue.this, textInput);
                promptText = textInput.getText().toString();
                ActivityVideoProloguePreview.launch(
                        ActivityVideoPrologue.this,
                        null,
                        130,
                        promptText,
                        textColor,
                        textSize,
                        bgColor,
                        timerSeconds);
            }
        });
    }

    /**
     * Example: root height 1920 with the visible frame spanning 72 to 1000 gives heightDifference
     * 1920 − 928 = 992, above 1920 / 3 = 640, so the keyboard counts as shown; a frame spanning 72
     * to 1776 gives 216 and counts as hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);

            // Measured only once, so a later keyboard of another height keeps the first value.
            // Continuing the example with status bar 72 and navigation bar 144: keyboardHeight =
            // 992 − 72 − 144 = 776, and settingsHeight is 928 minus the toolbar and plantLayout
            // heights.
            if (keyboardHeight == 0 && heightDifference > screenHeight / 3) {
                // init keyboard height
                if (DimensionUtils.hasNavigationBar(ActivityVideoPrologue.this)) {
                    keyboardHeight = heightDifference - statusBarHeight - DimensionUtils.getNavigationBarHeight(ActivityVideoPrologue.this);
                } else {
                    keyboardHeight = heightDifference - statusBarHeight;
                }
                settingsHeight =  r.height() - DimensionUtils.getToolbarHeight(ActivityVideoPrologue.this) - plantLayout.getHeight();
            }

            // State changes only when the one-third threshold is crossed, so repeated layout
            // passes with the keyboard steady do nothing.
            if (keyboardVisible) {
                if (heightDifference <= screenHeight / 3) {
                    keyboardVisible = false;
                    restorePanel(0);
                }
            } else {
                if (heightDifference > screenHeight / 3) {
                    keyboardVisible = true;
                    showKeyboardLayout();
                }
            }
        }
    };

    /**
     * Gives background the measured settingsHeight and plantContent the keyboard's height, so a
     * settings tab shown after the keyboard closes fills the space the keyboard used; nothing
     * shown here resets these heights.
     */
    private void showKeyboardLayout() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                plantContent.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams backgroundParams = background.getLayoutParams();
                backgroundParams.height = settingsHeight;
                background.setLayoutParams(backgroundParams);
                ViewGroup.LayoutParams contentParams = plantContent.getLayoutParams();
                contentParams.height = keyboardHeight;
                plantContent.setLayoutParams(contentParams);
            }

        });
    }
    
    /**
     * Only the argument 0, sent by the layout listener when the keyboard closes, changes anything:
     * it shows plantContent again and, if the keyboard tab was selected, switches to the
     * background tab so a panel fills that area.
     */
    private void restorePanel(final int buttonId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (buttonId == 0) {
                    plantContent.setVisibility(View.VISIBLE);
                    if (selectedTab == R.id.front_cover_ng_keyboard) {
                        selectTab(R.id.front_cover_ng_bg);
                    }
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Settings are written before super finishes the activity.
        saveSettings();
        super.onBackPressed();
    }

    /**
     * Writes the in-memory values, each color together with its bar position; the text is re-read
     * because promptText is otherwise refreshed only by openPreview.
     */
    private void saveSettings() {
        AppPrefs.setVideoPrologueBgColor(this, bgColor, bgColorProgress);
        AppPrefs.setVideoPrologueFontColor(this, textColor, fontColorProgress);
        AppPrefs.setVideoPrologueFontSize(this, textSize);
        promptText = textInput.getText().toString();
        AppPrefs.setVideoPrologueFont(this, promptText);
        AppPrefs.setVideoPrologueShowTime(this, timerSeconds);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initViews.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDestroy();
    }
}
