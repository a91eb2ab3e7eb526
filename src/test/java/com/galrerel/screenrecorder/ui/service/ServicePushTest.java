/*
 * Tests ServicePush, which is started by a broadcast receiver. It posts a notification when a
 * listed app is installed, at most once a day, and writes an alive report once a day. broadcast
 * sends a system intent, drains the main looper so the receiver starts the service, then builds
 * ServicePush and runs onHandleIntent directly on the test thread. Reports are read from a text
 * file in the cache folder. Once-a-day limits use times stored in PrefsStore, which the tests move
 * back 24 hours to pass a day.
 */
package com.galrerel.screenrecorder.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.ui.activity.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import unnamed.PrefsStore;
import unnamed.RecordReporter;

@RunWith(RobolectricTestRunner.class)
public class ServicePushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Broadcasts as the system does to the receiver PushManager registered, then runs ServicePush. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the intent the receiver used to start the service.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<ServicePush> service = Robolectric.buildService(ServicePush.class, started).create();
        // onHandleIntent is called on this thread, so no worker thread needs to finish.
        service.get().onHandleIntent(started);
        service.destroy();
    }

    /**
     * Installs a package with a label and an adaptive icon, then broadcasts PACKAGE_ADDED with its
     * package: URI as the system does.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // What the system gives for an app with an adaptive icon.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName,
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.RED)));
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /**
     * Returns "" when no event has been written, so the split counts below see a single empty
     * line.
     */
    private String reports() throws Exception {
        File events = new File(app.getCacheDir(), "infoc_cache/events.txt");
        return events.exists() ? new String(Files.readAllBytes(events.toPath()), "UTF-8") : "";
    }

    /**
     * Clears the static field by reflection before each test, so the reporter is made again for
     * that test's application.
     */
    @Before
    public void freshReporter() throws Exception {
        // RecordReporter keeps the client it made for the first application; each test has its own.
        Field reporter = RecordReporter.class.getDeclaredField("reporter");
        reporter.setAccessible(true);
        reporter.set(null, null);
    }

    @Test
    public void installOfListedAppNotifiesOnceADay() throws Exception {
        // An app that is not on the list gets no notification.
        install("com.example.notes", "Notes");
        assertEquals(0, shadowOf(notifications).size());

        // A listed app gets one notification.
        install("com.supercell.clashroyale", "Clash Royale");
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's PendingIntent opens ActivityMain with the installed app's package
        // name and label as an AppInfo extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        AppInfo appInfo = tap.getParcelableExtra("extra_install_click");
        assertEquals("com.supercell.clashroyale", appInfo.getPackageName());
        assertEquals("Clash Royale", appInfo.getName());
        // Posting also writes a report line with click=0.
        assertTrue(reports().contains("kkeji_record_notibar gamename=com.supercell.clashroyale&click=0"));

        // Even with the notification cancelled, a second listed app on the same day gets none.
        notifications.cancelAll();
        install("com.tencent.ig", "PUBG");
        assertEquals(0, shadowOf(notifications).size());

        // The next day's notification for another listed app opens a session for that app.
        PrefsStore.getInstance(app).put("APP_Install_notification_time",
                System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        install("com.mojang.minecraftpe", "Minecraft");
        tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("com.mojang.minecraftpe", ((AppInfo) tap.getParcelableExtra("extra_install_click")).getPackageName());
    }

    @Test
    public void aliveIsReportedOnceADay() throws Exception {
        // The first trigger writes one alive report line, with match_number=1.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(reports().startsWith("kkeji_record_number match_number=1&match_pkname=alive&"));
        assertEquals(1, reports().split("\n").length);

        // A different trigger on the same day adds no line.
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(1, reports().split("\n").length);

        // Moving the stored start time back a day allows one more report.
        PrefsStore.getInstance(app).put("app_alive_service_start_time",
                System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Counts occurrences of "alive": the parts from split minus one gives 2 after the second
        // day's report.
        assertEquals(2, reports().split("alive").length - 1);
    }
}
