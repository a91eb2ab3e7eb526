/*
 * Covers screens started from settings rows. clickSetting, which ActivityVideoPrologueTest also
 * uses, finds the row with a given key in the settings list, clicks it and returns the started
 * intent. The camera option screen saves the width from its bar and sizes its preview in pixels.
 * The about screen shows the version and opens the privacy policy. Feedback and rating fall back
 * to a dialog or a web page when no app handles their intents.
 */
package com.galrerel.screenrecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrerel.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /** Taps the settings row with the given key and returns the screen it started. */
    static Intent clickSetting(ActivitySetting setting, int keyRes) {
        // The settings rows live in the platform list with id android.R.id.list.
        ListView list = setting.findViewById(android.R.id.list);
        String key = setting.getString(keyRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The loop does not stop at a match: every row with the key is clicked, and each
                // row's position is passed as its id.
                list.performItemClick(null, i, i);
            }
        }
        // Returns null when no click started an activity, as when a fallback dialog appears
        // instead.
        return shadowOf(setting).getNextStartedActivity();
    }

    private static ActivitySetting openSettings() {
        ActivitySetting setting = Robolectric.setupActivity(ActivitySetting.class);
        // Idles so the preference fragment and its list are built before rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void cameraWidthSaved() {
        Intent intent = clickSetting(openSettings(), R.string.key_setting_avatar_size);
        ActivityCameraOption option = Robolectric.buildActivity(ActivityCameraOption.class, intent).setup().get();
        SeekBar width = option.findViewById(R.id.seekBarCameraWidth);
        // A fresh install starts the bar at 0.
        assertEquals(0, width.getProgress());

        width.setProgress(45);
        // Progress 45 stores a width of 120 dp.
        assertEquals(120, AppPrefs.getCameraWidth(option));
        // The preview follows in pixels at 4:3: 120 dp at density 1.5.
        View camera = option.findViewById(R.id.imageViewCamera);
        // 120 dp times 1.5 is 180 pixels.
        int px = 180;
        assertEquals(px, camera.getLayoutParams().width);
        // Height is 4/3 of the width: 180 * 4 / 3 = 240.
        assertEquals(Math.round(px * 4 / 3f), camera.getLayoutParams().height);

        // A new screen reads the saved width back, so the bar returns to 45.
        option = Robolectric.buildActivity(ActivityCameraOption.class, intent).setup().get();
        assertEquals(45, ((SeekBar) option.findViewById(R.id.seekBarCameraWidth)).getProgress());
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyPolicy() {
        Intent intent = clickSetting(openSettings(), R.string.key_setting_about);
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());

        about.findViewById(R.id.about_version_privacy_policy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(ActivityPrivacyPolicy.class.getName(), policy.getComponent().getClassName());
        // Building the policy screen from that intent is the whole check: setup must not throw.
        Robolectric.buildActivity(ActivityPrivacyPolicy.class, policy).setup();
    }

    @Test
    public void feedbackAndRatingFallBackWhenNoAppHandlesThem() {
        ActivitySetting setting = openSettings();
        // With activity checks on, starting an intent nothing resolves throws, so the feedback and
        // rating rows take their fallbacks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // No mail app: the no-email dialog.
        clickSetting(setting, R.string.key_setting_feedback);
        // The fallback is a dialog whose message is the no-email text.
        assertEquals(setting.getString(R.string.email_no_email),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // No store app: the store's web page in a browser.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(setting.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(setting.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The returned intent is the https store page, the one that resolved.
        Intent store = clickSetting(setting, R.string.key_setting_rating);
        assertEquals("https://play.google.com/store/apps/details?id=com.criminal.screenrecorder",
                store.getDataString());
    }
}
