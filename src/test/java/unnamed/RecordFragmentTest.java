/*
 * Runs ActivityMain's record tab against a real ServiceRecorder that is created before each test
 * and registered as the bind target, so the activity's bindService receives its binder. A grid tap
 * starts the service with a result receiver and asks for capture consent. startServiceAndConsent
 * then delivers the start intent and the consent result, after which the service shows its
 * floating button and the activity launches the picked app, goes home, or does nothing. Tests then
 * call the service's countdown and stop callbacks directly and check recorder state, the video
 * file path and the switch to the video tab.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjection;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.ui.activity.ActivityAppManage;
import com.galrerel.screenrecorder.ui.activity.ActivityMain;
import com.galrerel.screenrecorder.ui.receiver.ResultReceiverRecorder;
import com.galrerel.screenrecorder.ui.service.ServiceRecorder;
import com.galrerel.screenrecorder.widget.RecordingFloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * The record tab and the recording session as the main screen joins it. ServiceRecorder itself
 * (floating view, notifications, engines) is tested on the service side.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    private static final String GAME = "com.supercell.clashofclans";
    private static final String CANDY = "com.king.candycrushsaga";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service instance serves every session of a test, so a second session reuses its recorder
     * and windows.
     */
    private ServiceController<ServiceRecorder> serviceController;
    private RecorderBinder binder;

    @Before
    public void bindableRecorderService() {
        serviceController = Robolectric.buildService(ServiceRecorder.class).create();
        // The binder is taken before any start command, and the shadow hands it to any bindService
        // aimed at ServiceRecorder.
        binder = (RecorderBinder) serviceController.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceRecorder.class), binder);
    }

    /** An installed app with a launcher activity. */
    private void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // With no label resource, the package manager's label falls back to this name, which is
        // what the grid shows.
        info.applicationInfo.name = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Gives the grid cell an icon to load.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static AppInfo appInfo(String packageName) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(packageName);
        return appInfo;
    }

    private static GridView grid(Activity activity) {
        // Idling first lets the activity's posted loading fill the grid before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.record_grid);
    }

    /** The labels the grid shows. */
    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's second child is the TextView holding the label.
            labels.add(((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return labels;
    }

    /** Hands the started ServiceRecorder its start intent, then answers the consent request. */
    private void startServiceAndConsent(Activity activity, int consentResult) {
        // The tap must have started ServiceRecorder and passed it a ResultReceiverRecorder.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceRecorder.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getParcelableExtra("extra_result_receiver_recorder") instanceof ResultReceiverRecorder);
        serviceController.withIntent(start).startCommand(0, 1);
        // The binding's intent is listed among the started services too.
        shadowOf(app).clearStartedServices();
        // The consent request is started for result and also appears as a plain started activity;
        // it targets the system UI package.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(consent, shadowOf(activity).getNextStartedActivity());
        assertEquals("com.android.systemui", consent.getComponent().getPackageName());
        // The result carries an empty data Intent, and the idle runs the activity's handling of
        // it.
        shadowOf(activity).receiveResult(consent, consentResult, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the service added no floating button, which is how a refused consent is
     * checked.
     */
    private RecordingFloatingView floatingView() {
        ServiceRecorder service = serviceController.get();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof RecordingFloatingView) {
                return (RecordingFloatingView) view;
            }
        }
        return null;
    }

    @Test
    public void gridListsVisibleAppsAndAddEntryPassesTheAddedOnes() {
        installApp(GAME, "Clash");
        installApp(CANDY, "Candy");
        installApp("com.example.notes", "Notes");
        // What the launch screen's refresh stores: the installed apps of the filter asset.
        AppInfoManager.loadAppInfos(app);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        GridView grid = grid(activity);
        // The package not in the filter asset is not listed; the two stored apps come first, then
        // the desktop and add entries.
        assertEquals(Arrays.asList("Clash", "Candy", "Desktop", "Add"), labels(grid));

        // The result side (ActivityAppManage's Back to this grid) is in ActivityAppManageTest.
        grid.performItemClick(null, 3, 3);
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAppManage.class.getName(), manage.getComponent().getClassName());
        assertEquals(Arrays.asList(appInfo(GAME), appInfo(CANDY)), manage.getParcelableArrayListExtra("AppInfoList"));
    }

    @Test
    public void tapOnAppRunsTheSessionUntilTheVideoTab() throws InterruptedException {
        installApp(GAME, "Clash");
        // Stores the row directly, so the grid shows it without loading the filter asset.
        new AppInfoStore(app).saveAppInfos(new ArrayList<>(Arrays.asList(appInfo(GAME))));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        grid(activity).performItemClick(null, 0, 0);
        startServiceAndConsent(activity, Activity.RESULT_OK);
        // After consent the activity holds exactly one service connection, and the picked app is
        // launched.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(RecordingFloatingView.FloatingStatus.START, floatingView().getStatus());
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The floating button's countdown ends: code 100 starts the recorder on a new mp4 file.
        serviceController.get().onCountdownFinished(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(binder.getRecorder().isRecording());
        File video = binder.getRecorder().getVideoFile();
        assertEquals(new File(StorageUtils.getDefaultDirectory(), GAME), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));

        // Stop on the floating button: code 101 stops the recorder, code 2 opens the video tab.
        serviceController.get().onStopClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binder.getRecorder().isRecording());
        // Page 1 of the main pager is the video tab, and ActivityMain is started again to come
        // back to the front.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The system ends the capture between sessions: the next session records on its own consent.
        MediaProjection stopped = binder.getRecorder().projection;
        stopped.stop();
        Thread.sleep(1000); // video files are named by the wall clock's second
        grid(activity).performItemClick(null, 0, 0);
        startServiceAndConsent(activity, Activity.RESULT_OK);
        serviceController.get().onCountdownFinished(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(binder.getRecorder().isRecording());
        assertNotSame(stopped, binder.getRecorder().projection);
        // Same folder for the same app, but a new file name, which the one-second sleep
        // guarantees.
        assertEquals(video.getParentFile(), binder.getRecorder().getVideoFile().getParentFile());
        assertNotEquals(video, binder.getRecorder().getVideoFile());
    }

    @Test
    public void desktopEntryGoesHomeOnlyWithConsent() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        grid(activity).performItemClick(null, 0, 0);
        // A refused consent adds no floating button and launches nothing.
        startServiceAndConsent(activity, Activity.RESULT_CANCELED);
        assertNull(floatingView());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no apps stored, position 0 is the desktop entry, which sends the user home once
        // consent is given.
        grid(activity).performItemClick(null, 0, 0);
        startServiceAndConsent(activity, Activity.RESULT_OK);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void installNotificationStartsTheSessionForItsApp() {
        installApp(GAME, "Clash");
        installApp(CANDY, "Candy");
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class,
                ActivityMain.createIntent(app).putExtra("extra_install_click", appInfo(GAME))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        startServiceAndConsent(controller.get(), Activity.RESULT_OK);
        assertEquals(GAME, shadowOf(controller.get()).getNextStartedActivity().getComponent().getPackageName());

        // A running main screen gets the notification's intent through onNewIntent.
        controller.newIntent(ActivityMain.createIntent(app).putExtra("extra_install_click", appInfo(CANDY)));
        shadowOf(Looper.getMainLooper()).idle();
        startServiceAndConsent(controller.get(), Activity.RESULT_OK);
        assertEquals(CANDY, shadowOf(controller.get()).getNextStartedActivity().getComponent().getPackageName());
    }
}
