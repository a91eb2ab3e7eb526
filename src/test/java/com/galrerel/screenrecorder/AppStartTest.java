/*
 * Boots the app under Robolectric, opens the launcher activity and checks that its skip button
 * leads on to ActivityStart.
 */
package com.galrerel.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;

import com.appsflyer.adx.custom.SplashActivity;
import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.ui.activity.ActivityStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheLaunchScreen() {
        // Checks that the running application is RecorderApplication and that it stored the
        // expected package name.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RecorderApplication);
        assertEquals("com.criminal.screenrecorder", RecorderApplication.getInstance().packageName);

        // The launch intent resolves the manifest's launcher activity, which the test builds as
        // SplashActivity and takes through create, start and resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.criminal.screenrecorder");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Button skip = splash.findViewById(R.id.splash_skip);
        // The asset counts down from 3 on a background thread; the skip button works after it.
        long deadline = System.currentTimeMillis() + 10000;
        // Each pass runs the tasks posted to the main looper and sleeps 50 ms; the loop ends when
        // the button reads SKIP or after 10 s, and the click happens either way.
        while (!"SKIP".contentEquals(skip.getText()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        skip.performClick();

        // The click must have started ActivityStart.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityStart.class.getName(), next.getComponent().getClassName());
    }
}
