/*
 * Runs the screen and audio recording session and its floating on-screen controls. onBind returns
 * a binder built around this service, and the public methods take a Recorder from outside to
 * configure, start, stop and release it. A start tap runs the countdown, then sends code 100 with
 * the chosen orientation to the ResultReceiver taken from the start intent. A stop tap sends code
 * 101 at once, and a finished stop sends code 2 with the options to apply after stopping. Stop,
 * pause and resume intents arrive through onStartCommand and are forwarded to the floating view.
 * The receiver and bundle from the start intent are shared by every send.
 */
package com.galrerel.screenrecorder.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.os.ResultReceiver;
import android.util.SparseIntArray;
import android.view.Surface;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.widget.CountdownView;
import com.galrerel.screenrecorder.widget.FloatingCameraPreview;
import com.galrerel.screenrecorder.widget.RecordingFloatingView;

import unnamed.AppPrefs;
import unnamed.AudioRecorder;
import unnamed.DimensionUtils;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.ProcessCleaner;
import unnamed.Recorder;
import unnamed.RecordReporter;
import unnamed.RecorderBinder;
import unnamed.ToastUtils;
import unnamed.VideoRecorder;

/**
 * 录屏和录音
 */
public class ServiceRecorder extends Service implements CountdownView.OnCountdownFinishedListener,
        RecordingFloatingView.MagnetismCloseListener,
        RecordingFloatingView.RecordingClickListener {
    private static final String logTag = ServiceRecorder.class.getSimpleName();
    private static final String ACTION_STOP = "com.galrerel.screenrecorder.ui.service.action.STOP_RECORDING";
    private static final String ACTION_PAUSE = "com.galrerel.screenrecorder.ui.service.action.PAUSE_RECORDING";
    private static final String ACTION_RESUME = "com.galrerel.screenrecorder.ui.service.action.RESUME_RECORDING";

    // Display rotation -> degrees
    private static final SparseIntArray orientationMap = new SparseIntArray();

    static {
        orientationMap.append(Surface.ROTATION_0, 90);
        orientationMap.append(Surface.ROTATION_90, 0);
        orientationMap.append(Surface.ROTATION_180, 270);
        orientationMap.append(Surface.ROTATION_270, 180);
    }

    /**
     * The binder is created with the service and returned for every bind. The recorder type, the
     * recorder and the media recorder used below are read from it.
     */
    private RecorderBinder binder;

    private CountdownView countdownView;

    private RecordingFloatingView recordingFloatView;

    private FloatingCameraPreview cameraPreview;

    /**
     * Both are set only by a start intent that has none of the three control actions. The bundle
     * is reused for every send, so after a start the stop results also still carry
     * arg_orientation.
     */
    private ResultReceiver resultReceiver;
    private Bundle resultBundle;

    public ServiceRecorder() {
        binder = new RecorderBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The three control actions call recordingFloatView, so they need initViews to have run
        // already.
        if (intent != null) {
            if (ACTION_STOP.equals(intent.getAction())) {
                recordingFloatView.onStopClicked();

                // This broadcast collapses open system dialogs, such as the notification shade,
                // after a control tap there.
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } else if (ACTION_PAUSE.equals(intent.getAction())) {
                recordingFloatView.onPauseClicked();

                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } else if (ACTION_RESUME.equals(intent.getAction())) {
                recordingFloatView.onResumeClicked();

                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } else {
                resultReceiver = intent.getParcelableExtra("extra_result_receiver_recorder");
                resultBundle = new Bundle();
            }
        }
        // With START_STICKY the system may restart the service with a null intent, and the null
        // check above covers that case.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the critical running level clears background processes. The complete level only
        // reports to RecordReporter.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            // 内存严重不足时清理后台进程
            cleanBackgroundProcesses(true);
        } else if (level == TRIM_MEMORY_COMPLETE) {
            RecordReporter.reportLowMemory(this, 2);
        }

        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        if (countdownView != null) {
            countdownView.dismiss();
            countdownView = null;
        }
        if (recordingFloatView != null) {
            recordingFloatView.release();
            recordingFloatView = null;
        }
        if (cameraPreview != null) {
            cameraPreview.destroy();
            cameraPreview = null;
        }
        super.onDestroy();
    }

    public void initViews() {
        // A later session (the next app picked) replaces the floating views of the last one.
        if (recordingFloatView != null) {
            recordingFloatView.release();
        }
        countdownView = new CountdownView(this);
        recordingFloatView = new RecordingFloatingView(this);

        // The camera preview is kept across sessions, so it is created at most once while avatars
        // are enabled.
        if (AppPrefs.isAvatarEnabled(this) && cameraPreview == null) {
            cameraPreview = new FloatingCameraPreview(this);
        }

        countdownView.setOnCountdownFinishedListener(this);

        recordingFloatView.setOnRecordingClickListener(this);
        recordingFloatView.setOnClosedByApplyingMagnetismListener(this);
        recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.START);

        // While the avatar option is on, the preview is shown each session. When the option is
        // off, an existing preview is left as it is.
        if (AppPrefs.isAvatarEnabled(this)) {
            if (cameraPreview == null) {
                cameraPreview = new FloatingCameraPreview(this);
            }

            cameraPreview.show();
        }
    }

    private void notifyStartRecorder() {
        Logger.logInfo(logTag, "notify StartRecorder");

        // Option 0 follows the current screen orientation, 1 forces portrait and 2 forces
        // landscape. Any other stored value is sent unchanged as the orientation.
        int option = AppPrefs.getOrientation(this);
        int orientation = option;
        if (option == 0) {
            orientation = DimensionUtils.getScreenOrientation(this);
        } else if (option == 1) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (option == 2) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        resultBundle.putInt("arg_orientation", orientation);
        // This needs the receiver from the start intent. Code 100 is the start signal sent once
        // the countdown has finished.
        resultReceiver.send(100, resultBundle);
    }

    private void notifyStopRecorder() {
        Logger.logInfo(logTag, "notify StopRecorder");

        // Code 101 goes out as soon as stop is tapped, before any recorder has been stopped here.
        resultBundle.putInt("arg_stop_record", 1);
        resultReceiver.send(101, resultBundle);
    }

    private void handleStopState() {
        try {

            // When the to-video-list option is set, the floating view and the camera preview are
            // hidden. Otherwise the floating view returns to START so a new recording can begin.
            if (AppPrefs.isToVideoList(this)) {
                if (AppPrefs.isAvatarEnabled(this)) {
                    if (cameraPreview != null) {
                        cameraPreview.hide();
                    }
                }

                recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.HIDE);
                resultBundle.putBoolean("arg_stop_record_to_video_list", true);
            } else {
                // 显示浮动图标
                recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.START);
                resultBundle.putBoolean("arg_stop_record_to_video_list", false);
            }

            // For example, recorder type 0 gives a delay of 0, and any other type gives 1000. The
            // delay is sent with code 2 under arg_stop_record_delayed_time.
            if (binder.getRecorderType() == 0) {
                resultBundle.putInt("arg_stop_record_delayed_time", 0);
            } else {
                resultBundle.putInt("arg_stop_record_delayed_time", 1000);
            }

            resultReceiver.send(2, resultBundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a VideoRecorder or an AudioRecorder is configured. Any exception is printed, appended
     * to error_log.txt and shown as a toast, and is not rethrown. In that case the floating view
     * may be left without a file or app name.
     */
    public void configureRecorder(Recorder recorder, AppInfo appInfo, int screenWidth, int screenHeight, int density, boolean landscape) {
        try {
            if (recorder instanceof VideoRecorder) {
                ((VideoRecorder) recorder).configure(appInfo, screenWidth, screenHeight, density, landscape);
            }
            if (recorder instanceof AudioRecorder) {
                ((AudioRecorder) recorder).configure(appInfo, screenWidth, screenHeight, density, landscape);
            }

            recordingFloatView.setVideoFile(recorder.getVideoFile());

            recordingFloatView.setRecordAppName(appInfo.getName());

        } catch (Exception e) {
            e.printStackTrace();

            FileUtils.writeBytesToFile(e.toString().getBytes(), "error_log.txt", true);

            ToastUtils.showLongToast(this, R.string.record_exception_no_support);
        }
    }

    /**
     * Every exception inside is caught despite the throws clause. On failure the floating view
     * returns to START and a permissions toast is shown. On success the view moves to STOP for
     * recorder type 0 and to STOP_ADV for other types.
     */
    public void startRecorder(Recorder recorder) throws Exception {
        try {
            if (recorder instanceof VideoRecorder) {
                ((VideoRecorder) recorder).start();
                Logger.logInfo(logTag, "startRecorder 1 ……");
            }
            if (recorder instanceof AudioRecorder) {
                ((AudioRecorder) recorder).start();
                Logger.logInfo(logTag, "startRecorder 2 ……");
            }

            // The record-finish flag is cleared only after a successful start, and stopRecorder
            // sets it back to true.
            AppPrefs.setAppRecordFinish(this, false);

            if (binder.getRecorderType() == 0) {
                // 进入录制进程状态
                recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.STOP);
            } else {
                recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.STOP_ADV);
            }
        } catch (Exception e) {
            recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.START);

            ToastUtils.showToast(this, getResources().getString(R.string.permissions_waring_info)
                    + "\n" + getResources().getString(R.string.permissions_contain));
            e.printStackTrace();
        }
        Logger.logInfo(logTag, "startRecorder end");
    }

    public void stopRecorder(Recorder recorder) {
        Logger.logInfo(logTag, "stopRecorder");

        // A null recorder changes nothing, so no stop result is sent.
        if (recorder == null) {
            return;
        }

        AppPrefs.setAppRecordFinish(this, true);

        if (recorder instanceof VideoRecorder) {
            ((VideoRecorder) recorder).stop();
        }
        if (recorder instanceof AudioRecorder) {
            ((AudioRecorder) recorder).stop();
        }

        handleStopState();
    }

    public void releaseRecorder(Recorder recorder) {
        if (recorder instanceof VideoRecorder) {
            ((VideoRecorder) recorder).release();
        }
        if (recorder instanceof AudioRecorder) {
            ((AudioRecorder) recorder).release();
        }

        // stopSelf does not end the service while clients are still bound to it.
        stopSelf();
    }

    @Override
    public void onCountdownFinished(CountdownView countdownView) {
        notifyStartRecorder();
    }

    @Override
    public void onStartClicked() {
        // The view stays in PROGRESS while the countdown runs, and onCountdownFinished then sends
        // the start signal.
        recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.PROGRESS);
        countdownView.startCountdown();
    }

    @Override
    public void onPauseClicked() {
        if (binder != null){
            binder.pauseRecorder();
        }
    }

    @Override
    public void onResumeClicked() {
        if (binder != null){
            binder.resumeRecorder();
        }
    }

    @Override
    public void onStopClicked() {
        // The view stays in PROGRESS until handleStopState, reached through stopRecorder, sets its
        // final status.
        recordingFloatView.setStatus(RecordingFloatingView.FloatingStatus.PROGRESS);
        notifyStopRecorder();
    }

    @Override
    public void onClosedByMagnetism() {
        // Closing by magnetism hides the camera preview, clears the pause flag and releases both
        // recorders held by the binder. It does not go through stopRecorder, so no stop result is
        // sent and the record-finish flag is left unchanged.
        if (AppPrefs.isAvatarEnabled(this)) {
            if (cameraPreview != null) {
                cameraPreview.hide();
            }
        }

        try {
            if (binder != null){
                binder.setPaused(false);
            }

            if (binder.getRecorder() != null) {
                binder.getRecorder().release();
            }
            if (binder.getMediaRecorder() != null) {
                binder.getMediaRecorder().release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these three builds an explicit intent whose action onStartCommand maps to the
     * matching click on the floating view.
     */
    public static Intent stopIntent(Context context) {
        Intent intent = new Intent(context, ServiceRecorder.class);
        intent.setAction(ACTION_STOP);
        return intent;
    }

    public static Intent pauseIntent(Context context) {
        Intent intent = new Intent(context, ServiceRecorder.class);
        intent.setAction(ACTION_PAUSE);
        return intent;
    }

    public static Intent resumeIntent(Context context) {
        Intent intent = new Intent(context, ServiceRecorder.class);
        intent.setAction(ACTION_RESUME);
        return intent;
    }

    /**
     * When forced is false this does nothing. onTrimMemory calls it only with true.
     */
    private void cleanBackgroundProcesses(boolean forced) {
        try {
            if (binder != null
                    && forced) {
                ProcessCleaner.cleanBackgroundProcesses(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
