/*
 * Drives ServiceRecorder under Robolectric the way the record screen does: start and bind it with
 * a result receiver, hand consent to the binder, show the floating button, and answer code 100 by
 * configuring and starting the recorder. The receiver collects every result code in order in codes
 * and keeps the latest Bundle in lastResult. Tests assert the code sequence 100, then 101 on stop,
 * then 2 after stopRecorder. Overlay windows are found through the shadow window manager. Time
 * moves only when the main looper is idled, and that is what runs the countdown, the animations
 * and the delayed posts. startSession must run before any binder call, and recordNow adds a zero
 * countdown and answerStart on top of it.
 */
package com.galrerel.screenrecorder.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.ui.receiver.ResultReceiverRecorder;
import com.galrerel.screenrecorder.widget.CountdownView;
import com.galrerel.screenrecorder.widget.NotificationTipView;
import com.galrerel.screenrecorder.widget.PauseResumeFloatingView;
import com.galrerel.screenrecorder.widget.RecordingFloatingView;
import com.galrerel.screenrecorder.widget.RecordingFloatingView.FloatingStatus;
import com.galrerel.screenrecorder.widget.TrashFloatingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppPrefs;
import unnamed.AudioRecorder;
import unnamed.DimensionUtils;
import unnamed.PrefsStore;
import unnamed.RecorderBinder;
import unnamed.SettingKeys;
import unnamed.StorageUtils;
import unnamed.VideoRecorder;

/**
 * The recording session on the service side, joined the way RecordFragment joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecorderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Result codes in arrival order. JUnit gives each test a fresh instance, so this starts empty,
     * and only recordNow clears it between sessions inside one test.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Bundle of the latest result; answerStart reads arg_orientation from the 100 result, and the
     * stop checks read the delay and video-list flags from the result with code 2.
     */
    private Bundle lastResult;
    /**
     * Built and created once per test; later sessions send new start commands to the same service
     * instance, so its window manager and state carry over between sessions.
     */
    private ServiceController<ServiceRecorder> controller;
    /**
     * Replaced by a fresh onBind on every startSession.
     */
    private RecorderBinder binder;

    @Test
    public void sessionCountsDownRecordsToThePackageFolderAndStops() throws Exception {
        RecordingFloatingView floating = startSession();
        assertEquals(FloatingStatus.START, floating.getStatus());

        floating.findViewById(R.id.linearLayoutStartRoot).performClick();
        // The settings' countdown: 3 seconds, then the overlay goes before 100 is sent.
        TextView count = window(CountdownView.class).findViewById(R.id.textViewCountdown);
        assertEquals("3", count.getText().toString());
        // Two seconds take the countdown from 3 to 1, and no code is delivered while it runs.
        idle(2000);
        assertEquals("1", count.getText().toString());
        assertTrue(codes.isEmpty());
        // The last second removes the countdown overlay, and only then does 100 arrive, which
        // answerStart asserts is the sole code.
        idle(1000);
        assertNull(window(CountdownView.class));
        answerStart();

        VideoRecorder recorder = binder.getRecorder();
        assertTrue(recorder.isRecording());
        assertEquals(FloatingStatus.STOP, floating.getStatus());
        File video = recorder.getVideoFile();
        // configureRecorder in answerStart picked this package, so the file lands in a folder
        // named after it under the default directory.
        assertEquals(new File(StorageUtils.getDefaultDirectory(), "com.example.game"), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));

        // The stop click only reports 101; the recorder keeps running until stopRecorder, which is
        // what the record screen calls in answer to 101.
        floating.findViewById(R.id.linearLayoutStopRoot).performClick();
        idle(0);
        assertEquals(Arrays.asList(100, 101), codes);
        // stopRecorder(true) is what adds code 2 with the video-list flag set; engine 0 reports a
        // delay of 0, against 1000 for engine 1 in the next test.
        binder.stopRecorder(true);
        idle(0);
        assertEquals(Arrays.asList(100, 101, 2), codes);
        assertTrue(lastResult.getBoolean("arg_stop_record_to_video_list"));
        assertEquals(0, lastResult.getInt("arg_stop_record_delayed_time"));
        assertFalse(recorder.isRecording());
        assertEquals(FloatingStatus.HIDE, floating.getStatus());
    }

    @Test
    public void engineOnePanelPausesAndResumes() throws Exception {
        // Engine 1 records with the binder's AudioRecorder, and its floating button shows
        // STOP_ADV, which opens a pause/resume panel instead of stopping.
        AppPrefs.setRecordModeValue(app, 1);
        RecordingFloatingView floating = recordNow();
        AudioRecorder recorder = binder.getMediaRecorder();
        assertEquals(FloatingStatus.STOP_ADV, floating.getStatus());
        PauseResumeFloatingView panel = window(PauseResumeFloatingView.class);

        // The panel slides out from the floating button, here from its bottom right corner.
        floating.findViewById(R.id.linearLayoutStopAdvRoot).performClick();
        View pause = panel.findViewById(R.id.imageButtonPauseResume);
        // Before any idle, the button sits flush with the bottom of the panel's first child: its y
        // is that child's height minus its own height.
        assertEquals(panel.getChildAt(0).getLayoutParams().height - pause.getHeight(), pause.getY(), 0);
        // One second lets the slide finish so the click reaches a settled button.
        idle(1000);
        pause.performClick();
        idle(1000);
        assertTrue(recorder.isPaused());
        // Pausing rewrites the foreground notification's text to the paused string.
        assertEquals(app.getString(R.string.recording_is_paused),
                shadowOf(controller.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tapPanel(floating, panel, R.id.imageButtonPauseResume);
        assertFalse(recorder.isPaused());
        assertTrue(recorder.isRecording());

        tapPanel(floating, panel, R.id.imageButtonStop);
        binder.stopRecorder(true);
        idle(0);
        assertEquals(Arrays.asList(100, 101, 2), codes);
        // Engine 1 reports a 1000 ms stop delay.
        assertEquals(1000, lastResult.getInt("arg_stop_record_delayed_time"));
        assertFalse(recorder.isRecording());
    }

    @Test
    public void notificationActionsReachTheService() throws Exception {
        // Floating button off: the notification carries the controls, and a hint tells so once.
        AppPrefs.setRecordModeValue(app, 1);
        PrefsStore.getInstance(app).put(SettingKeys.getStopRecordPositionKey(app), false);
        recordNow();
        // With the floating button off, a NotificationTipView overlay is added as the one-time
        // hint.
        assertNotNull(window(NotificationTipView.class));

        tapNotification(R.id.imageButtonPause);
        assertTrue(binder.getMediaRecorder().isPaused());
        tapNotification(R.id.imageButtonResume);
        assertFalse(binder.getMediaRecorder().isPaused());
        tapNotification(R.id.imageButtonStop);
        // A stop from the notification reports 101 only; code 2 would need binder.stopRecorder,
        // which this test never calls.
        assertEquals(Arrays.asList(100, 101), codes);
    }

    @Test
    public void trashClosesTheStartButtonOnlyAndTheEngineSettingPicksTheRecorder() throws Exception {
        AppPrefs.setRecordModeValue(app, 1);
        RecordingFloatingView floating = startSession();
        // The engine setting saved before the session already decides the recorder type, before
        // any recording starts.
        assertEquals(1, binder.getRecorderType());
        TrashFloatingView trash = window(TrashFloatingView.class);
        // A drag that starts again while the trash slides away brings it back, as the floating
        // button's release and next drag step call it.
        trash.onViewDragged(floating, 0, 0);
        idle(500);
        // The release starts the trash's hide, and the drag right after it interrupts the hide, so
        // after another 500 ms the trash is still visible.
        trash.onViewReleased(floating, 0, 0);
        trash.onViewDragged(floating, 0, 0);
        idle(500);
        assertEquals(View.VISIBLE, trash.getVisibility());
        trash.onViewReleased(floating, 0, 0);
        // The last release is given time to run before the real drag.
        idle(500);
        assertTrue(dragOntoTrash(floating));
        // Dropping the START button on the trash hides it and takes the service out of the
        // foreground, without sending any code.
        assertEquals(FloatingStatus.HIDE, floating.getStatus());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        idle(500);
        assertEquals(View.GONE, trash.getVisibility());

        // The next app picked, with engine 0: one START button again, and the VideoRecorder.
        AppPrefs.setRecordModeValue(app, 0);
        // recordNow clears codes and starts a second session on the same controller, so its
        // answerStart sees only this session's 100.
        floating = recordNow();
        assertEquals(0, binder.getRecorderType());
        // Exactly one floating button among all windows after the second session.
        assertEquals(1, views().stream().filter(RecordingFloatingView.class::isInstance).count());
        // While recording, the stop button dropped on the trash spot keeps recording.
        assertFalse(dragOntoTrash(floating));
        assertEquals(FloatingStatus.STOP, floating.getStatus());
        assertTrue(binder.getRecorder().isRecording());
    }

    /**
     * RecordFragment.startRecord and its consent result: start and bind the service with a
     * receiver, hand the consent to the binder and show the floating START button.
     */
    private RecordingFloatingView startSession() {
        // ResultReceiver posts to the main looper's handler, so codes only show up after an idle,
        // which is why each click is followed by idle calls.
        ResultReceiverRecorder receiver = new ResultReceiverRecorder(new Handler(Looper.getMainLooper()));
        receiver.setCallback((code, data) -> {
            codes.add(code);
            lastResult = data;
        });
        Intent intent = new Intent(app, ServiceRecorder.class).putExtra("extra_result_receiver_recorder", receiver);
        // The service is built only once, so a second session reuses the same instance and its
        // windows.
        if (controller == null) {
            controller = Robolectric.buildService(ServiceRecorder.class, intent).create();
        }
        // Every session's start command uses startId 1; tapNotification uses 2.
        controller.withIntent(intent).startCommand(0, 1);
        binder = (RecorderBinder) controller.get().onBind(intent);
        // An empty Intent with RESULT_OK plays the consent data.
        binder.prepareRecorder(new Intent(), Activity.RESULT_OK);
        binder.initViews();
        // idle(0) runs what initViews posted; window returns null if no floating button was added.
        idle(0);
        return window(RecordingFloatingView.class);
    }

    /** A session without countdown, started. */
    private RecordingFloatingView recordNow() throws Exception {
        // A countdown of "0", stored as a string, makes the START click report 100 after just
        // idle(0).
        PrefsStore.getInstance(app).put(SettingKeys.getCountdownTimeKey(app), "0");
        // Cleared so that answerStart's check for exactly [100] also holds in a later session of
        // the same test.
        codes.clear();
        RecordingFloatingView floating = startSession();
        floating.findViewById(R.id.linearLayoutStartRoot).performClick();
        idle(0);
        answerStart();
        return floating;
    }

    /** RecordFragment's answer to 100. */
    private void answerStart() throws Exception {
        // Precondition: code 100 has arrived, and it is the only code so far.
        assertEquals(Arrays.asList(100), codes);
        AppInfo game = new AppInfo();
        game.setPackageName("com.example.game");
        game.setName("Game");
        // Size and density come from the app's display; the landscape flag comes from the
        // orientation the service sent with 100.
        binder.configureRecorder(game, DimensionUtils.getScreenWidth(app), DimensionUtils.getScreenHeight(app),
                app.getResources().getDisplayMetrics().densityDpi,
                lastResult.getInt("arg_orientation") == Configuration.ORIENTATION_LANDSCAPE);
        binder.startRecorder();
        // One second for the recorder start to settle and the floating button to switch to its
        // recording state.
        idle(1000);
    }

    /**
     * Opens the panel from the STOP_ADV button, waits one second for the slide, clicks the given
     * button and waits again, so it works whether or not the panel closed after the last tap.
     */
    private void tapPanel(RecordingFloatingView floating, PauseResumeFloatingView panel, int button) {
        floating.findViewById(R.id.linearLayoutStopAdvRoot).performClick();
        idle(1000);
        panel.findViewById(button).performClick();
        idle(1000);
    }

    /** Taps a button of the foreground notification; the system hands its intent to the service. */
    private void tapNotification(int button) {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout and clicks the
        // button; the click's intent is recorded as the next started service.
        shadowOf(controller.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app)).findViewById(button).performClick();
        // The captured intent is fed back as start command 2, as the system would do, and one
        // second is idled for its effects.
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle(1000);
    }

    /** Drags the floating button with a finger onto the trash target; true if it closed. */
    private boolean dragOntoTrash(RecordingFloatingView floating) {
        View target = window(TrashFloatingView.class).getChildAt(0);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) floating.getLayoutParams();
        // Offset that puts the button's centre on the target's centre. Example: target left 400
        // and width 200, button width 100, window x 50 gives dx = 400 + 50 − 50 = 400.
        float dx = target.getLeft() + (target.getWidth() - floating.getWidth()) / 2f - at.x;
        float dy = target.getTop() + (target.getHeight() - floating.getHeight()) / 2f - at.y;
        // Down, a half-way move, the full move, then up; the intermediate step makes the gesture a
        // drag before it ends over the target.
        touch(floating, MotionEvent.ACTION_DOWN, 0, 0);
        touch(floating, MotionEvent.ACTION_MOVE, dx / 2, dy / 2);
        touch(floating, MotionEvent.ACTION_MOVE, dx, dy);
        touch(floating, MotionEvent.ACTION_UP, dx, dy);
        return floating.getStatus() == FloatingStatus.HIDE;
    }

    private static void touch(View view, int action, float dx, float dy) {
        // Coordinates are 5 plus the offset in view space, so the down lands at (5, 5) inside the
        // button and each move is relative to it; downTime 0 is shared by the whole gesture.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5 + dx, 5 + dy, 0);
        view.dispatchTouchEvent(event);
        // Events come from a pool and go back to it once dispatched.
        event.recycle();
    }

    private List<View> views() {
        // Every view added through the shadowed window manager, in the order they were added.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    private <T extends View> T window(Class<T> type) {
        // First window of the type, or null when none is shown.
        return views().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that has come due; 0 runs
        // only what is due now.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
