/*
 * Tests the launch screen on first and later launches. On a first launch it shows a five-page
 * guide, posts one notification and resets stored options to their defaults. It leaves the guide
 * for the main screen through the last page's button or an overscroll drag. Permissions are
 * requested when not granted, and the guide appears only after the answer. assertStartsMain
 * repeats a user action, drains the main looper and sleeps briefly until ActivityMain is started
 * or twenty seconds pass, because the launch also waits on a background task.
 */
package com.galrerel.screenrecorder.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.criminal.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import unnamed.AppPrefs;
import unnamed.MainPagerAdapter;
import unnamed.RequestCodes;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    /**
     * Robolectric gives each test fresh preferences, so each test begins with a first launch.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void guideOnFirstLaunchOnlyAndItsLastPageOpensMain() throws Exception {
        // With the permissions granted, setup asks for nothing and goes straight to the guide.
        shadowOf(app).grantPermissions(RequestCodes.START_PERMISSIONS);
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_guide).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.start_imageView).getVisibility());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first launch posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());

        ViewPager pager = start.findViewById(R.id.start_pager);
        // Five guide pages; index 4 is the last one.
        assertEquals(5, pager.getAdapter().getCount());
        // false skips the smooth scroll, so the page changes at once and idle() only has to build
        // its fragment.
        pager.setCurrentItem(4, false);
        idle();
        // The button is looked up in the page's fragment, which exists only after the idle above.
        final View button = ((MainPagerAdapter) pager.getAdapter()).getFragmentFromList(4)
                .getView().findViewById(R.id.guide_page_start);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button counts only once AppInfoManager's refresh (a background task) has called back.
        assertStartsMain(start, new Runnable() {
            @Override public void run() {
                button.performClick();
            }
        });
        // Leaving the guide clears the first-launch flag, which the second launch below depends
        // on.
        assertFalse(AppPrefs.isAppStartFirst(app));

        ActivityStart again = Robolectric.buildActivity(ActivityStart.class).setup().get();
        // On a later launch the image is shown and the guide is hidden.
        assertEquals(View.VISIBLE, again.findViewById(R.id.start_imageView).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.start_guide).getVisibility());
        // No action is needed: a later launch moves on to ActivityMain by itself.
        assertStartsMain(again, null);
    }

    @Test
    public void defaultsHoldUntilTheGuideIsLeftByOverscrollThenChangesSurvive() throws Exception {
        // Stores 15 before the first launch, which resets the option to 30.
        AppPrefs.setFpsOption(app, "15");
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertEquals(30, AppPrefs.getFpsOption(app));

        // Without the permissions, setup waits for the answer to request 53, whatever it is.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(53, request.requestCode);
        assertArrayEquals(RequestCodes.START_PERMISSIONS, request.requestedPermissions);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // While the request is unanswered, the guide stays hidden.
        assertEquals(View.GONE, start.findViewById(R.id.start_guide).getVisibility());
        // Clears the permission dialog the request started, so assertStartsMain sees ActivityMain
        // first.
        shadowOf(app).clearNextStartedActivities(); // the system's permission dialog
        // One PERMISSION_DENIED per requested permission, matching the request's length as the
        // callback expects.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The answer is delivered by calling the callback directly; a denial still lets the guide
        // show.
        start.onRequestPermissionsResult(53, request.requestedPermissions, denied);
        idle();
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_guide).getVisibility());

        // Dragging on past the last page, again and again, leaves the guide.
        final ViewPager pager = start.findViewById(R.id.start_pager);
        pager.setCurrentItem(4, false);
        idle();
        assertStartsMain(start, new Runnable() {
            @Override public void run() {
                // A fake drag of -40 pixels on the last page pulls left past the end; it is
                // repeated by assertStartsMain until the screen moves on.
                pager.beginFakeDrag();
                pager.fakeDragBy(-40);
                pager.endFakeDrag();
            }
        });

        // After the guide is left, a stored 15 is no longer reset, and with permissions granted
        // the guide stays hidden.
        AppPrefs.setFpsOption(app, "15");
        shadowOf(app).grantPermissions(RequestCodes.START_PERMISSIONS);
        ActivityStart again = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.start_guide).getVisibility());
        assertEquals(15, AppPrefs.getFpsOption(app));
    }

    /** Repeats the user's action (if any) until the screen opens ActivityMain and finishes. */
    private void assertStartsMain(ActivityStart start, Runnable action) throws InterruptedException {
        Intent next = null;
        // Twenty seconds gives the background task time to call back before the test fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < deadline) {
            // The action runs on every pass, because a tap or drag made before the background
            // callback does not count.
            if (action != null) action.run();
            // Runs main-looper work, including the background task's callback once it has been
            // posted.
            idle();
            next = shadowOf(app).getNextStartedActivity();
            // Sleeping yields to the background thread, which the main-looper idle does not run.
            if (next == null) Thread.sleep(20);
        }
        assertNotNull(next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The launch screen also finishes itself when it opens ActivityMain.
        assertTrue(start.isFinishing());
    }

    /**
     * Runs all tasks queued on the main looper that are due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
