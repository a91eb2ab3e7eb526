/*
 * Drives the main screen through Robolectric and checks its two-page pager, the tab strip bound to
 * it, the fragment behind each page, and that the settings menu item starts the settings screen.
 * The tab click relies on the tabs and pager being linked, so choosing a tab moves the pager. The
 * started activity is read from the shadow's queue after the menu click.
 */
package com.galrerel.screenrecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.criminal.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RecordFragment;
import unnamed.VideoListFragment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void showsRecordAndVideoTabsAndTheMenuOpensSettings() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs work still posted to the main looper, so the pager, adapter and fragments exist
        // before they are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.main_pager);
        // The tabs view's first child is the strip that holds one view per tab, so its child count
        // is the number of tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Record", pager.getAdapter().getPageTitle(0));
        assertEquals("Videos", pager.getAdapter().getPageTitle(1));
        assertEquals(0, pager.getCurrentItem());
        // Fragment manager order matches page order here: index 0 is the record page and index 1
        // is the video list.
        assertEquals(RecordFragment.class, activity.getSupportFragmentManager().getFragments().get(0).getClass());
        assertEquals(VideoListFragment.class, activity.getSupportFragmentManager().getFragments().get(1).getClass());
        // The tab click moves the pager at once, with no idle needed, so the current item is
        // already 1 on the next line.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Help center and credits are opened from this menu in MainMenuScreensTest.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(ActivitySetting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
