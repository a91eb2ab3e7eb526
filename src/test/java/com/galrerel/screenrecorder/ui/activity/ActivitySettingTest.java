/*
 * Opens the settings screen with the intent the main menu sends, then taps preference rows by key
 * and checks each outcome. Outcomes are a started screen, a mail or store intent, or a popup. The
 * tap helper finds a row in the fragment's list, clicks it, drains the main looper and pops the
 * next started activity. It also checks that the capture choice in the popup starts nothing when
 * the data folder path is a plain file, and it reads the version and location summaries.
 */
package com.galrerel.screenrecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.criminal.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

    /**
     * Robolectric gives each test a fresh application; its shadow records every started activity
     * and popup the test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in the test before any call to tap, which reads it; tap fails if it is still unset.
     */
    private ListView list;

    @Test
    public void rowsOpenTheirScreensAndShowTheirValues() throws Exception {
        // The main screen's menu starts the settings screen with this intent.
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class,
                new Intent(app, ActivitySetting.class)).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.setting_container);
        // The preference fragment's rows live in the platform list with id android.R.id.list.
        list = fragment.getView().findViewById(android.R.id.list);

        assertEquals(ActivityCameraOption.class.getName(), tap(R.string.key_setting_avatar_size).getComponent().getClassName());
        assertEquals(ActivityVideoPrologue.class.getName(), tap(R.string.key_setting_video_prologue_editor).getComponent().getClassName());
        assertEquals(ActivityAbout.class.getName(), tap(R.string.key_setting_about).getComponent().getClassName());
        // The feedback row sends ACTION_SEND with the mail account as the first recipient and a
        // subject that carries the version name.
        Intent email = tap(R.string.key_setting_feedback);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(app.getString(R.string.email_account), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Screen Recorder feedback, Version: 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("market://details?id=com.criminal.screenrecorder", tap(R.string.key_setting_rating).getDataString());
        // This row starts no activity; the result is ignored and the popup it opens is checked
        // instead.
        tap(R.string.key_setting_record_button_option);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // With the data folder unusable, a capture tap starts no camera.
        File data = new File(StorageUtils.getDataDirectory());
        // Only plain files are deleted, so data.delete() on the next line succeeds only when the
        // folder held no subfolders.
        for (File file : data.listFiles()) file.delete();
        // A plain file now sits where the data folder was, so creating files inside it cannot
        // work.
        assertTrue(data.delete() && data.createNewFile());
        // The capture choice is found in the popup's content view, because the popup is not part
        // of the activity's layout.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_avatar_capture).performClick();
        // getNextStartedActivity returns null once nothing new has been started since the last
        // read.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals("1.0", fragment.findPreference(app.getString(R.string.key_setting_version)).getSummary());
        assertEquals(StorageUtils.getDefaultDirectory(),
                fragment.findPreference(app.getString(R.string.key_setting_location)).getSummary());
    }

    /** Taps the row of the preference with the given key; returns the activity it started, if any. */
    private Intent tap(int key) {
        ListAdapter adapter = list.getAdapter();
        // Scans every adapter position, because category headers also appear as rows and only
        // Preference items carry keys.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && app.getString(key).equals(((Preference) item).getKey())) {
                // Clicking through the list, with a null view, runs the same path a finger tap
                // takes to the preference's click handling.
                list.performItemClick(null, i, adapter.getItemId(i));
                // Lets any work the click posted run before the started-activity queue is read.
                shadowOf(Looper.getMainLooper()).idle();
                // Pops the next started activity, so each tap sees only what its own click
                // started, or null if nothing started.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        // A key with no row fails the test here instead of returning null.
        throw new AssertionError("no row " + app.getString(key));
    }
}
