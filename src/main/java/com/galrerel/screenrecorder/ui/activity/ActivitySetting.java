package com.galrerel.screenrecorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Gravity;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.galrerel.screenrecorder.widget.cropimageview.ImageCropper;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppPrefs;
import unnamed.AvatarSelectorPopup;
import unnamed.EmailSender;
import unnamed.Logger;
import unnamed.PackageInfoUtil;
import unnamed.RatingUtil;
import unnamed.SettingKeys;
import unnamed.StorageUtils;
import unnamed.ThumbnailUtil;
import unnamed.ToastUtils;

/**
 * Settings screen: a framework PreferenceFragment over res/xml/preferences.xml, stored in the
 * default SharedPreferences under the keys of SettingKeys. Rows that open another screen or act
 * are handled here; the record button picture comes back through onActivityResult.
 */
public class ActivitySetting extends BaseActivity {
    private static final String TAG = "ActivitySetting";

    /**
     * The avatar file name under the data directory, the one AppPrefs.getAvatarFilePath resolves.
     */
    private static final String AVATAR_FILE_NAME = "record_button_option_file_name";
    private static final float AVATAR_MAX_WIDTH = 300.0F;
    private static final int REQUEST_VIDEO_PROLOGUE = 1;

    private AvatarSelectorPopup avatarPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_container, new SettingFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initToolbar() {
        toolbar = ViewFinder.findView(this, R.id.toolbar);
        applyToolbarInset();
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.setting_title);
    }

    /**
     * The popup starts the pick or the capture on this activity.
     */
    private void showAvatarSelector() {
        avatarPopup = new AvatarSelectorPopup(this);
        avatarPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_PICK returns the picked image URI in data. REQUEST_CAPTURE uses the file the popup created before
        // the capture started.
        if (requestCode == ImageCropper.REQUEST_PICK && resultCode == RESULT_OK) {
            if (data != null) {
                saveAvatar(data.getData());
            } else {
                Logger.logError(TAG, "select pic error");
            }
        } else if (requestCode == ImageCropper.REQUEST_CAPTURE && resultCode == RESULT_OK) {
            if (avatarPopup != null && avatarPopup.getCaptureFile() != null) {
                saveAvatar(Uri.fromFile(avatarPopup.getCaptureFile()));
            }
        }
    }

    /**
     * Saves the image as the record button picture and switches the button to it. The changed
     * flag tells the floating view to load the new file.
     */
    private void saveAvatar(Uri uri) {
        if (uri != null && ThumbnailUtil.saveThumbnailFromUri(this, uri, AVATAR_FILE_NAME, AVATAR_MAX_WIDTH, 80.0F)) {
            AppPrefs.setAvatarPath(this, StorageUtils.getDataPath(AVATAR_FILE_NAME));
            AppPrefs.setRecordButtonType(this, 0);
            AppPrefs.incrementAvatarChangedFlag(this);
        } else {
            ToastUtils.showShortToast(this, R.string.crop_pick_error);
        }
    }

    public static class SettingFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            Context context = getActivity();
            findPreference(SettingKeys.getVersionKey(context))
                    .setSummary(PackageInfoUtil.getVersionName(context));
            findPreference(SettingKeys.getLocationKey(context))
                    .setSummary(StorageUtils.getDefaultDirectory());
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            Context context = getActivity();
            String key = preference.getKey();
            if (SettingKeys.getAvatarSizeKey(context).equals(key)) {
                startActivity(ActivityCameraOption.newIntent(context));
                return true;
            } else if (SettingKeys.getRecordButtonOptionKey(context).equals(key)) {
                ((ActivitySetting) getActivity()).showAvatarSelector();
                return true;
            } else if (SettingKeys.getVideoPrologueEditorKey(context).equals(key)) {
                ActivityVideoPrologue.launch(context, this, REQUEST_VIDEO_PROLOGUE);
                return true;
            } else if (SettingKeys.getFeedbackKey(context).equals(key)) {
                EmailSender.sendErrorReport(context, false);
                return true;
            } else if (SettingKeys.getRatingKey(context).equals(key)) {
                RatingUtil.openRatingPage(context, context.getPackageName());
                return true;
            } else if (SettingKeys.getAboutKey(context).equals(key)) {
                startActivity(ActivityAbout.newIntent(context));
                return true;
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }
}
