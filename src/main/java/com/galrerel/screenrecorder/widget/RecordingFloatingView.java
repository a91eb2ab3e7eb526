/*
 * Runs the floating control window of a screen-recording service and keeps that window and the
 * service's foreground notification in step with one of five display states. setStatus is the
 * single switch: it stores the new state, clears the views, timers and foreground notification of
 * the other states, then shows the chosen state's views. Two main-looper handlers tick every
 * second, or every half second while paused, to refresh the elapsed time and file size in the
 * window and in the notification. Touch handling drags the window through WindowManager, then
 * either closes it when it is released over the magnetism target or animates it to a screen edge.
 * The final position is saved to private preferences, and settings changes re-pick which container
 * is shown. Button presses are forwarded to a RecordingClickListener.
 */
package com.galrerel.screenrecorder.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.ui.service.ServiceRecorder;

import java.io.File;

import unnamed.AppPrefs;
import unnamed.CircleTransform;
import unnamed.FileUtils;
import unnamed.LayoutParamsHelper;
import unnamed.Logger;
import unnamed.NotificationHelper;
import unnamed.RecordReporter;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;

/**
 * The view acts as its own animator, preference, click and companion-view listener, so one
 * instance serves both position animators and both companion windows. It must be built with a
 * ServiceRecorder as its context because it calls startForeground and stopForeground on that
 * service.
 */
public class RecordingFloatingView extends FrameLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
                                  SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
                                  PauseResumeFloatingView.OnPauseResumeStopClickedListener,
                                  TrashFloatingView.OnApplyMagnetismListener {

    /**
     * HIDE clears every state. Each other value shows one set of containers. STOP runs the plain
     * recording timer, and STOP_ADV runs the pausable timer together with the pause/resume/stop
     * panel.
     */
    public enum FloatingStatus {
        HIDE, PROGRESS, START, STOP, STOP_ADV
    }

    /**
     * Serves both as the log tag and as the name of the private preferences file that holds the
     * saved window position and the hint-shown flag.
     */
    private static final String TAG = "f";

    /**
     * startRoot, stopRoot and stopAdvRoot receive clicks, which onClick tells apart by view id.
     */
    private LinearLayout progressRoot, startRoot, stopRoot, stopAdvRoot;

    /**
     * These are two alternative looks for the progress state; the code shows at most one of them,
     * chosen by the button-type setting.
     */
    private FrameLayout progressDefaultContainer, progressPictureContainer;

    private LinearLayout stopDefaultContainer;

    private FrameLayout stopPictureContainer;

    private LinearLayout stopAdvDefaultContainer;

    private FrameLayout stopAdvPictureContainer;

    private LinearLayout startFloatingView;

    private ImageView progressAvatar, stopAvatar, stopAdvAvatar;

    /**
     * The two timer handlers write these labels on every tick, so they always show the current
     * elapsed time.
     */
    private TextView stopDefaultTime,  stopPictureTime, stopAdvDefaultTime, stopAdvPictureTime;

    private WindowManager windowManager;

    /**
     * These are the app's default preferences; this view observes them for settings changes and
     * stops observing them in release.
     */
    private SharedPreferences defaultPrefs;

    /**
     * This private file holds the "X" and "Y" window position and the "HintWindowShowed" flag.
     */
    private SharedPreferences prefs;

    /**
     * Every clear and show step starts or stops foreground on this service. It is set to null at
     * the end of release, after the last setStatus(HIDE).
     */
    private ServiceRecorder recordingService;

    private View contentView;

    /**
     * With gravity TOP|START, x and y are the window's top-left corner in screen pixels. The
     * params are changed in place and pushed with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;

    private RecordingTimerHandler recordingTimer;

    private PausableTimerHandler pausableTimer;

    /**
     * The pointer's screen position at ACTION_DOWN. A drag moves the window by the difference
     * between the current raw position and this one.
     */
    private float downRawX, downRawY;

    /**
     * The window position at ACTION_DOWN, after clamping, which a drag uses as its base.
     */
    private int downX, downY;

    /**
     * Filled with raw screen coordinates on every touch event and cleared after each release.
     * release recycles it.
     */
    private VelocityTracker velocityTracker;

    /**
     * Both animators are reused for every fling, and only their values change. Their update
     * listener is this view, which moves one axis per frame.
     */
    private ValueAnimator xAnimator;

    private ValueAnimator yAnimator;

    /**
     * A new set is built for each animateToEdge call, and any running set is ended first, so only
     * one snap runs at a time.
     */
    private AnimatorSet animatorSet;

    private RecordingClickListener recordingClickListener;

    // Listener notified when the floating view was closed after applying Magnetism.
    private MagnetismCloseListener magnetismCloseListener;

    /**
     * Set only by setStatus. The constructor calls setStatus(HIDE), so it is not null once
     * construction has finished.
     */
    private FloatingStatus status;

    /**
     * Holds the display size in pixels, refreshed on configuration changes.
     */
    private Rect screenBounds;

    /**
     * Gives the allowed range for the window's top-left corner: 0..(screen width − view width) by
     * 0..(screen height − view height). For example, a 1080×1920 screen and a 200×200 view give
     * right 880 and bottom 1720.
     */
    private Rect dragBounds;

    /**
     * Holds pixels per dp; for example, 3.0 on a 3x screen, where toPx(48) gives 144.
     */
    private float density;

    /**
     * Its length is shown as the recorded size. If it is null or cannot be read, getFileSize
     * catches the exception and reports 0.
     */
    private File videoFile;

    /**
     * Filled into the recording notification text. setRecordAppName turns null or empty input into
     * an empty string.
     */
    private String recordAppName;

    /**
     * These three RemoteViews are built once. Their text is rewritten before each notification
     * rebuild, so every tick reuses the same objects.
     */
    private RemoteViews stopNotificationViews;

    private RemoteViews resumedNotificationViews;

    private RemoteViews pausedNotificationViews;

    /**
     * During START-state drags it is told the window position, and it reports back through
     * onApplyMagnetism when the window should snap onto it.
     */
    private TrashFloatingView magnetismView;

    /**
     * This companion control for the STOP_ADV state is repositioned next to this window through
     * updateLayoutPosition after moves, snaps and configuration changes.
     */
    private PauseResumeFloatingView pauseResumeStopView;

    /**
     * onApplyMagnetism sets this to true. Each START drag move clears it, and onRelease clears it
     * after closing the view.
     */
    private boolean isMagnetism = false;

    /**
     * Interface to report click event upwards
     *
     */
    public interface RecordingClickListener {

        /**
         * Fired when the start root is clicked.
         */
        void onStartClicked();

        void onPauseClicked();

        void onResumeClicked();

        /**
         * Fired both by a stop-root click and by the stop button of the pause/resume panel.
         */
        void onStopClicked();

    }

    /**
     * Used to report Magnetism trigger event
     *
     */
    public interface MagnetismCloseListener {

        /**
         * Fired after onRelease has already switched the view to HIDE because it was released over
         * the magnetism target.
         */
        void onClosedByMagnetism();

    }

    /**
     * The order matters. initServices creates the window manager, prefs and layout params that
     * initViews needs to add the window. initControllers must run before setStatus, because
     * clearing STOP_ADV may hide the panel. getWidth and getHeight are still 0 here, so the drag
     * bounds cover the whole screen until onSizeChanged runs.
     */
    public RecordingFloatingView(Context context) {
        super(context);
        if (! (context instanceof ServiceRecorder)) {
            throw new IllegalArgumentException("This view can only be used in ServiceRecorder!");
        }
        initServices((ServiceRecorder) context);
        initControllers();
        initViews();
        updateScreenBounds(context);
        updateDragBounds(getWidth(), getHeight());
        setStatus(FloatingStatus.HIDE);
    }

    /**
     * 释放资源
     */
    public void release() {
        // This must come first while recordingService is still set, because each clear step calls
        // stopForeground on it.
        setStatus(FloatingStatus.HIDE);
        defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
        setOnRecordingClickListener(null);
        setOnClosedByApplyingMagnetismListener(null);
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // end() jumps to the final values while listeners are still attached, so onAnimationEnd
        // still saves the final position before the listeners are removed.
        if (animatorSet != null) {
            if (animatorSet.isStarted()) {
                animatorSet.end();
            }
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
        // The companion windows are removed here because they are separate windows and do not go
        // away with this view.
        if (magnetismView != null) {
            magnetismView.removeFromWindow();
            magnetismView = null;
        }
        if (pauseResumeStopView != null) {
            pauseResumeStopView.removeFromWindow();
            pauseResumeStopView = null;
        }
        // Removes the window added in initViews. After this the instance must not be used again.
        windowManager.removeView(this);
        recordingService = null;
    }

    private void initServices(ServiceRecorder context) {
        recordingService = context;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Both handlers run on the main looper, so their handleMessage may touch views directly.
        recordingTimer = new RecordingTimerHandler(Looper.getMainLooper());
        pausableTimer = new PausableTimerHandler(Looper.getMainLooper());
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);

        layoutParams = new WindowManager.LayoutParams();
        LayoutParamsHelper.configure(layoutParams);
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus, so key input stays with the
        // window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TOP|START makes x and y offsets from the top-left corner, which both the clamp methods
        // and the drag bounds assume.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // Converting 1 dp gives the pixel size of one dp, which toPx multiplies by.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());

        screenBounds = new Rect();
        dragBounds = new Rect();
        prefs = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        velocityTracker = VelocityTracker.obtain();
        // The animators are created with no values; animateToEdge sets from-to values before each
        // start. They keep the platform's default duration.
        xAnimator = new ValueAnimator();
        yAnimator = new ValueAnimator();
        xAnimator.addUpdateListener(this);
        yAnimator.addUpdateListener(this);
    }

    private void initViews() {
        // The layout is inflated without attaching to the parent and then added, after which the
        // whole view is placed on screen as an overlay window.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.recording_control_floating_view, this, false);
        addView(contentView);
        windowManager.addView(this, layoutParams);
        progressRoot = findViewById(R.id.linearLayoutProgressRoot);
        progressDefaultContainer = findViewById(R.id.frameLayoutProgressFloatingViewDefault);
        progressPictureContainer = findViewById(R.id.frameLayoutProgressFloatingViewPicture);
        startRoot = findViewById(R.id.linearLayoutStartRoot);
        startFloatingView = findViewById(R.id.linearLayoutStartFloatingView);
        stopRoot = findViewById(R.id.linearLayoutStopRoot);
        stopDefaultContainer = findViewById(R.id.linearLayoutStopFloatingViewDefault);
        stopPictureContainer = findViewById(R.id.frameLayoutStopFloatingViewPicture);
        stopAdvRoot = findViewById(R.id.linearLayoutStopAdvRoot);
        stopAdvDefaultContainer = findViewById(R.id.linearLayoutStopAdvFloatingViewDefault);
        stopAdvPictureContainer = findViewById(R.id.frameLayoutStopAdvFloatingViewPicture);
        progressAvatar = findViewById(R.id.imageViewProgressFloatingViewPictureAvatar);
        stopAvatar = findViewById(R.id.imageViewStopFloatingViewPictureAvatar);
        stopDefaultTime = findViewById(R.id.textViewStopFloatingViewDefaultTime);
        stopPictureTime = findViewById(R.id.textViewStopFloatingViewPictureTime);
        stopAdvAvatar = findViewById(R.id.imageViewStopAdvFloatingViewPictureAvatar);
        stopAdvDefaultTime = findViewById(R.id.textViewStopAdvFloatingViewDefaultTime);
        stopAdvPictureTime = findViewById(R.id.textViewStopAdvFloatingViewPictureTime);
        // Applies the current size and avatar settings at startup; onSharedPreferenceChanged
        // reapplies them when they change.
        setSize(AppPrefs.getRecordButtonSize(getContext()));
        loadAvatar(AppPrefs.getAvatarFilePath(getContext()));

        startRoot.setOnClickListener(this);
        stopRoot.setOnClickListener(this);
        stopAdvRoot.setOnClickListener(this);

        // Only the plain stop layout differs between the dark and light themes. Both branches use
        // the same paused and resumed layouts.
        if (ThemeHelper.isDarkTheme(getContext())) {
            stopNotificationViews = new RemoteViews(getContext().getPackageName(), R.layout.notification_stop_recording_dark);
            resumedNotificationViews = new RemoteViews(getContext().getPackageName(), R.layout.notification_stop_adv_recording_resumed);
            pausedNotificationViews = new RemoteViews(getContext().getPackageName(), R.layout.notification_stop_adv_recording_paused);
        } else {
            stopNotificationViews = new RemoteViews(getContext().getPackageName(), R.layout.notification_stop_recording_white);
            resumedNotificationViews = new RemoteViews(getContext().getPackageName(), R.layout.notification_stop_adv_recording_resumed);
            pausedNotificationViews = new RemoteViews(getContext().getPackageName(), R.layout.notification_stop_adv_recording_paused);
        }

        stopNotificationViews.setImageViewResource(R.id.imageViewSmallIcon, R.mipmap.ic_launcher);
        stopNotificationViews.setImageViewResource(R.id.imageButtonStop, R.mipmap.ic_stop_recording);
        // The stop button sends ServiceRecorder's stop intent to the service. The paused and
        // resumed layouts below wire their pause, resume and stop buttons the same way.
        stopNotificationViews.setOnClickPendingIntent(R.id.imageButtonStop, PendingIntent.getService(getContext(),
                                                                                                    1, ServiceRecorder.stopIntent(getContext()),
                                                                                                    PendingIntent.FLAG_UPDATE_CURRENT));

        resumedNotificationViews.setImageViewResource(R.id.imageViewSmallIcon, R.mipmap.ic_launcher);
        resumedNotificationViews.setImageViewResource(R.id.imageButtonPause, R.mipmap.ic_pause_recording);
        resumedNotificationViews.setImageViewResource(R.id.imageButtonStop, R.mipmap.ic_stop_recording);
        resumedNotificationViews.setOnClickPendingIntent(R.id.imageButtonPause, PendingIntent.getService(getContext(),
                                                                                                         1, ServiceRecorder.pauseIntent(getContext()),
                                                                                                         PendingIntent.FLAG_UPDATE_CURRENT));
        resumedNotificationViews.setOnClickPendingIntent(R.id.imageButtonStop, PendingIntent.getService(getContext(),
                                                                                                        1, ServiceRecorder.stopIntent(getContext()),
                                                                                                        PendingIntent.FLAG_UPDATE_CURRENT));

        pausedNotificationViews.setImageViewResource(R.id.imageViewSmallIcon, R.mipmap.ic_launcher);
        pausedNotificationViews.setImageViewResource(R.id.imageButtonResume, R.mipmap.ic_resume_recording);
        pausedNotificationViews.setImageViewResource(R.id.imageButtonStop, R.mipmap.ic_stop_recording);
        pausedNotificationViews.setOnClickPendingIntent(R.id.imageButtonResume, PendingIntent.getService(getContext(),
                                                                                                         1, ServiceRecorder.resumeIntent(getContext()),
                                                                                                         PendingIntent.FLAG_UPDATE_CURRENT));
        pausedNotificationViews.setOnClickPendingIntent(R.id.imageButtonStop, PendingIntent.getService(getContext(),
                                                                                                        1, ServiceRecorder.stopIntent(getContext()),
                                                                                                        PendingIntent.FLAG_UPDATE_CURRENT));

    }

    private void initControllers(){
        // Both companion windows report back to this view; their callbacks are onApplyMagnetism
        // and the pause/resume/stop handlers.
        magnetismView = new TrashFloatingView(getContext());
        magnetismView.setOnApplyMagnetismListener(this);
        pauseResumeStopView = new PauseResumeFloatingView(getContext());
        pauseResumeStopView.setOnPauseResumeStopClickedListener(this);
    }

    private void updateScreenBounds(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenBounds.set(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Subtracting the view size makes the bounds limit the top-left corner, so the whole view
     * stays on screen. Before the first layout the width and height are 0, which gives the full
     * screen.
     */
    private void updateDragBounds(int width, int height) {
        dragBounds.set(0, 0, (screenBounds.right - width), (screenBounds.height() - height));
    }

    /**
     * Applies the size in dp as a square to the three picture containers. requestLayout makes the
     * change take effect, and onSizeChanged then updates the drag bounds.
     */
    private void setSize(int size){
        progressPictureContainer.getLayoutParams().width = toPx(size);
        progressPictureContainer.getLayoutParams().height = toPx(size);
        stopPictureContainer.getLayoutParams().width = toPx(size);
        stopPictureContainer.getLayoutParams().height = toPx(size);
        stopAdvPictureContainer.getLayoutParams().width = toPx(size);
        stopAdvPictureContainer.getLayoutParams().height = toPx(size);

        progressPictureContainer.requestLayout();
        stopPictureContainer.requestLayout();
        stopAdvPictureContainer.requestLayout();
    }

    /**
     * Loads the same path into all three avatar views and crops it round. Memory and disk caching
     * are disabled, so a new image saved at the same path is read again when avatar_changed_flag
     * changes. The placeholder is shown until the load completes.
     */
    private void loadAvatar(String path) {
        Glide.with(getContext())
                   .load(path)
                   .bitmapTransform(new Transformation[]{new CircleTransform(getContext())})
                   .diskCacheStrategy(DiskCacheStrategy.NONE)
                   .skipMemoryCache(true)
                   .placeholder(R.mipmap.ic_record_avatar)
                   .into(progressAvatar);

        Glide.with(getContext())
                   .load(path)
                   .bitmapTransform(new Transformation[]{new CircleTransform(getContext())})
                   .diskCacheStrategy(DiskCacheStrategy.NONE)
                   .skipMemoryCache(true)
                   .placeholder(R.mipmap.ic_record_avatar)
                   .into(stopAvatar);

        Glide.with(getContext())
                   .load(path)
                   .bitmapTransform(new Transformation[]{new CircleTransform(getContext())})
                   .diskCacheStrategy(DiskCacheStrategy.NONE)
                   .skipMemoryCache(true)
                   .placeholder(R.mipmap.ic_record_avatar)
                   .into(stopAdvAvatar);

    }


    /**
     * Called when an edge snap ends, so the stored position is always a rested, clamped one.
     */
    private void saveWindowPosition() {
        prefs.edit().putInt("X", layoutParams.x).putInt("Y", layoutParams.y).apply();
    }

    /**
     * Uses the saved position when there is one, otherwise the given default; moveTo clamps either
     * one to the current drag bounds.
     */
    private void restoreWindowPosition(int x, int y) {
        moveTo(prefs.getInt("X", x), prefs.getInt("Y", y));
    }

    // Progress state: hide its views and leave the foreground
    private void clearProgressState() {
        hideProgressDefault();
        hideProgressPicture();
        stopProgressForeground();
    }

    // 根据当前悬浮窗显示类型更新对应View
    private void showProgressViews(Context context) {
        // The wait notification is posted even when the position setting hides both containers. In
        // that case the window itself may become GONE while the foreground notification stays.
        startWaitForeground(context);
        if (AppPrefs.isStopRecordPosition(context)) {
            // A button type of 1 selects the default container; any other value selects the
            // picture container.
            if (AppPrefs.getRecordButtonType(context) == 1) {
                hideProgressPicture();
                showProgressDefault();
            } else {
                hideProgressDefault();
                showProgressPicture();
            }
        } else {
            hideProgressDefault();
            hideProgressPicture();
        }
    }

    // Start state: hide its view and leave the foreground
    private void clearStartState() {
        hideStartFloatingView();
        stopStartForeground();
    }

    private void showStartNotification(Context context) {
        startReadyForeground(context);
        showStartFloatingView();
    }

    // Stop state: stop the timer, hide its views and leave the foreground
    private void clearStopState() {
        recordingTimer.stopTimer();
        hideStopDefault();
        hideStopPicture();
        stopRecordingForeground();
        stopHintForeground();
    }

    // 根据当前显示方案更新对应视图
    private void showStopViews(Context context) {
        if (AppPrefs.isStopRecordPosition(context)) {
            if (AppPrefs.getRecordButtonType(context) == 1) {
                hideStopPicture();
                showStopDefault();
            } else {
                hideStopDefault();
                showStopPicture();
            }
        } else {
            hideStopDefault();
            hideStopPicture();
        }
        // The plain timer restarts from zero, so setting STOP again resets the shown time. Its
        // first tick runs at once and posts the notification.
        recordingTimer.startTimer();
    }

    // StopAdv state: reset the timer, hide its views and leave the foreground
    private void clearStopAdvState() {
        pausableTimer.resetTimer();
        hideStopAdvDefault();
        hideStopAdvPicture();
        stopPausableForeground();
        stopAdvForeground();
    }

    // 根据当前显示方案更新对应视图
    private void showStopAdvViews(Context context) {
        if (AppPrefs.isStopRecordPosition(context)) {
            if (AppPrefs.getRecordButtonType(context) == 1) {
                hideStopAdvPicture();
                showStopAdvDefault();
            } else {
                hideStopAdvDefault();
                showStopAdvPicture();
            }
        } else {
            hideStopAdvDefault();
            hideStopAdvPicture();
        }
        // The panel is reset to the running look, and the pausable timer starts from zero with no
        // time carried over.
        pauseResumeStopView.setPauseResumeButtonStatus(PauseResumeFloatingView.ButtonStatus.RESUMED);
        pausableTimer.startTimer();
    }

    /**
     * progressDefaultContainer Visibility Control
     */

    private void hideProgressDefault() {
        if (View.GONE != progressDefaultContainer.getVisibility()) {
            progressDefaultContainer.setVisibility(View.GONE);
        }
        hideIfNothingVisible();
    }

    private void showProgressDefault() {
        if (progressDefaultContainer.getVisibility() != View.VISIBLE) {
            progressDefaultContainer.setVisibility(View.VISIBLE);
        }
        showIfAnythingVisible();
    }

    /**
     * progressPictureContainer Visibility Control
     */

    private void hideProgressPicture() {
        if (View.GONE != progressPictureContainer.getVisibility()) {
            progressPictureContainer.setVisibility(View.GONE);
        }
        hideIfNothingVisible();
    }

    private void showProgressPicture() {
        if (progressPictureContainer.getVisibility() != View.VISIBLE) {
            progressPictureContainer.setVisibility(View.VISIBLE);
        }
        showIfAnythingVisible();
    }

    /**
     * Progress Foreground Status Control
     */
    private void stopProgressForeground() {
        recordingService.stopForeground(true);
    }

    private void startWaitForeground(Context context) {
        // All states use the same notification id, so each startForeground replaces the previous
        // state's notification instead of adding a new one.
        recordingService.startForeground(459832, buildWaitNotification(context));
    }

    /**
     * Start Floating View Visibility Control
     */

    private void hideStartFloatingView() {
        if (View.GONE != startFloatingView.getVisibility()) {
            startFloatingView.setVisibility(View.GONE);
        }
        hideIfNothingVisible();
    }

    private void showStartFloatingView() {
        if (startFloatingView.getVisibility() != View.VISIBLE) {
            startFloatingView.setVisibility(View.VISIBLE);
        }
        showIfAnythingVisible();
    }

    /**
     * Start Foreground Status Control
     */
    private void stopStartForeground() {
        recordingService.stopForeground(true);
    }

    private void startReadyForeground(Context context) {
        recordingService.startForeground(459832, buildReadyNotification(context));
    }


    /**
     * stopDefaultContainer Visibility Control
     */

    private void hideStopDefault() {
        if (View.GONE != stopDefaultContainer.getVisibility()) {
            stopDefaultContainer.setVisibility(View.GONE);
        }
        hideIfNothingVisible();
    }

    /**
     * The fade runs only on the change to visible: the container turns fully opaque, then fades to
     * the configured transparency after 1000 ms.
     */
    private void showStopDefault() {
        if (stopDefaultContainer.getVisibility() != View.VISIBLE) {
            stopDefaultContainer.setVisibility(View.VISIBLE);
            animateFloatingViews(1000L);
        }
        showIfAnythingVisible();
    }

    /**
     * stopPictureContainer Visibility Control
     */

    private void hideStopPicture() {
        if (View.GONE != stopPictureContainer.getVisibility()) {
            stopPictureContainer.setVisibility(View.GONE);
        }
        hideIfNothingVisible();
    }

    private void showStopPicture() {
        if (stopPictureContainer.getVisibility() != View.VISIBLE) {
            stopPictureContainer.setVisibility(View.VISIBLE);
        }
        showIfAnythingVisible();
    }

    /**
     * Stop Foreground Status Control
     */
    private void stopRecordingForeground() {
        recordingService.stopForeground(true);
    }

    private void startRecordingForeground(Context context) {
        recordingService.startForeground(459832, buildRecordingNotification(context));
    }

    /**
     * Stop Foreground Status Control
     */
    private void stopHintForeground() {
        recordingService.stopForeground(true);
    }

    /**
     * Runs on every plain-timer tick when the floating stop button is disabled, so the
     * notification carries the live time and size.
     */
    private void startHintNotification(Context context, String timeText, String fileSize) {
        // Show the hint window only once
        if (! prefs.getBoolean("HintWindowShowed", false)) {
            new NotificationTipView(context).show();
            prefs.edit().putBoolean("HintWindowShowed", true).apply();
        }
        recordingService.startForeground(459832, buildCustomNotification(context, timeText, fileSize));
    }


    /**
     * stopAdvDefaultContainer Visibility Control
     */

    private void hideStopAdvDefault() {
        // When the container actually goes hidden, the companion panel is hidden too, so it is not
        // left floating without its anchor.
        if (View.GONE != stopAdvDefaultContainer.getVisibility()) {
            stopAdvDefaultContainer.setVisibility(View.GONE);
            pauseResumeStopView.hide(true);
        }
        hideIfNothingVisible();
    }

    private void showStopAdvDefault() {
        if (stopAdvDefaultContainer.getVisibility() != View.VISIBLE) {
            stopAdvDefaultContainer.setVisibility(View.VISIBLE);
            animateFloatingViews(1000L);
        }
        showIfAnythingVisible();
    }

    /**
     * stopAdvPictureContainer Visibility Control
     */

    private void hideStopAdvPicture() {
        if (View.GONE != stopAdvPictureContainer.getVisibility()) {
            stopAdvPictureContainer.setVisibility(View.GONE);
            pauseResumeStopView.hide(true);
        }
        hideIfNothingVisible();
    }

    private void showStopAdvPicture() {
        if (stopAdvPictureContainer.getVisibility() != View.VISIBLE) {
            stopAdvPictureContainer.setVisibility(View.VISIBLE);
        }
        showIfAnythingVisible();
    }

    /**
     * StopAdv Foreground Status Control
     */
    private void stopPausableForeground() {
        recordingService.stopForeground(true);
    }

    /**
     * Uses the plain notification, which shows only a paused or recording text with no time or
     * size.
     */
    private void startPausableNotification(Context context, boolean isPaused) {
        recordingService.startForeground(459832, buildStatusNotification(context, isPaused));
    }

    /**
     * StopAdv Foreground Status Control
     */
    private void stopAdvForeground() {
        recordingService.stopForeground(true);
    }

    /**
     * Called on every pausable-timer tick. The flags pick the paused or resumed layout and whether
     * the blinking text is hidden.
     */
    private void startAdvNotification(Context context, boolean isPause, boolean textHidden, String timeText, String fileSize) {
        // Show the hint window only once
        if (! prefs.getBoolean("HintWindowShowed", false)) {
            new NotificationTipView(context).show();
            prefs.edit().putBoolean("HintWindowShowed", true).apply();
        }
        recordingService.startForeground(459832, buildRemoteNotification(context, isPause, textHidden, timeText, fileSize));
    }


    /**
     * ContentView Visibility Control
     */

    private void hideIfNothingVisible() {
        // The whole window goes GONE only when none of the seven containers is VISIBLE; INVISIBLE
        // counts as hidden too.
        if (progressDefaultContainer.getVisibility() != View.VISIBLE &&
            progressPictureContainer.getVisibility() != View.VISIBLE &&
            startFloatingView.getVisibility() != View.VISIBLE &&
            stopDefaultContainer.getVisibility() != View.VISIBLE &&
            stopPictureContainer.getVisibility() != View.VISIBLE &&
            stopAdvDefaultContainer.getVisibility() != View.VISIBLE &&
            stopAdvPictureContainer.getVisibility() != View.VISIBLE) {

            setVisibility(GONE);
        }
    }

    private void showIfAnythingVisible() {
        // Making the window visible again triggers onVisibilityChanged, which snaps it to the
        // nearest edge.
        if (progressDefaultContainer.getVisibility() == View.VISIBLE ||
            progressPictureContainer.getVisibility() == View.VISIBLE ||
            startFloatingView.getVisibility() == View.VISIBLE ||
            stopDefaultContainer.getVisibility() == View.VISIBLE ||
            stopPictureContainer.getVisibility() == View.VISIBLE  ||
            stopAdvDefaultContainer.getVisibility() == View.VISIBLE ||
            stopAdvPictureContainer.getVisibility() == View.VISIBLE) {

            setVisibility(VISIBLE);
        }
    }

    /**
     * Both default containers jump to opaque and then fade to the configured transparency after
     * the delay; the STOP_ADV one waits three times as long. The start delay persists on a view's
     * property animator, so setStartDelay(0) keeps the opaque step immediate. When delay is
     * Long.MAX_VALUE, 3 * delay wraps to Long.MAX_VALUE − 2, which is still practically unbounded.
     */
    private void animateFloatingViews(final long delay){
        stopDefaultContainer.animate().alpha(1f).setStartDelay(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                stopDefaultContainer.animate().alpha(AppPrefs.getRecordButtonTransparency(getContext())).setStartDelay(delay);
            }
        });
        stopAdvDefaultContainer.animate().alpha(1f).setStartDelay(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                stopAdvDefaultContainer.animate().alpha(AppPrefs.getRecordButtonTransparency(getContext())).setStartDelay(3 * delay).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // When the STOP_ADV fade begins, the panel is hidden through hide(false).
                        // The null check covers a fade that starts after release has cleared the
                        // field.
                        if(pauseResumeStopView != null){
                            pauseResumeStopView.hide(false);
                        }
                    }
                });
            }
        });
    }


    /**
     * The status is stored before any clear or show step because those steps can change
     * visibility, and onVisibilityChanged reads getStatus to decide whether to move the panel.
     * Setting the same status again runs the show step again, which restarts that state's timer.
     */
    public void setStatus(FloatingStatus status) {
        if (FloatingStatus.HIDE == status) {
            this.status = FloatingStatus.HIDE;
            clearProgressState();
            clearStartState();
            clearStopState();
            clearStopAdvState();
        } else if (FloatingStatus.PROGRESS == status) {
            this.status = FloatingStatus.PROGRESS;
            clearStartState();
            clearStopState();
            clearStopAdvState();
            showProgressViews(getContext());
        } else if (FloatingStatus.START == status) {
            this.status = FloatingStatus.START;
            clearProgressState();
            clearStopState();
            clearStopAdvState();
            showStartNotification(getContext());
        } else if (FloatingStatus.STOP == status) {
            this.status = FloatingStatus.STOP;
            clearProgressState();
            clearStartState();
            clearStopAdvState();
            showStopViews(getContext());
        } else if (FloatingStatus.STOP_ADV == status){
            this.status = FloatingStatus.STOP_ADV;
            clearProgressState();
            clearStartState();
            clearStopState();
            showStopAdvViews(getContext());
        }
        // Defaults to the right edge at three quarters of the allowed height; for example, a
        // bottom bound of 1720 gives y 1290 when nothing is saved.
        restoreWindowPosition(dragBounds.right, (int) (dragBounds.bottom * 0.75));
        Logger.logDebug(TAG, "setStatus(" + status + ")");
    }

    public FloatingStatus getStatus() {
        return status;
    }

    public void setRecordAppName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            recordAppName = "";
        } else {
            recordAppName = appName;
        }
    }

    public void setVideoFile(File file) {
        videoFile = file;
    }

    public void setVideoFile(String path) {
        videoFile = new File(path);
    }

    public void setOnRecordingClickListener(RecordingClickListener listener) {
        recordingClickListener = listener;
    }

    public void setOnClosedByApplyingMagnetismListener(MagnetismCloseListener listener) {
        magnetismCloseListener = listener;
    }

    private MagnetismCloseListener getOnClosedByApplyingMagnetismListener() {
        return magnetismCloseListener;
    }

    private RecordingClickListener getOnRecordingClickListener() {
        return recordingClickListener;
    }

    public Notification buildReadyNotification(Context context) {
        return buildResNotification(context, R.string.app_name, R.string.recording_ready);
    }

    private Notification buildWaitNotification(Context context) {
        return buildResNotification(context, R.string.app_name, R.string.wait);
    }

    /**
     * recordAppName fills the recording_app string, so it should be set before a state that shows
     * this notification.
     */
    private Notification buildRecordingNotification(Context context) {
        return buildNotification(context, context.getString(R.string.app_name), context.getString(R.string.recording_app, recordAppName));
    }

    /**
     * The title line gets the elapsed time and the second line gets the file size. On Android O
     * and later the channel's importance controls how the notification is shown; the priority
     * applies to older versions. Being ongoing, the user cannot swipe it away while recording.
     */
    private Notification buildCustomNotification(Context context, String title, String text) {
        stopNotificationViews.setTextViewText(R.id.textViewTitle, title);
        stopNotificationViews.setTextViewText(R.id.textViewLine2, text);
        NotificationHelper.createNotificationChannel(context, "Game Recording", "Game Recording", "Recording Game", NotificationManager.IMPORTANCE_HIGH);
        return new NotificationCompat.Builder(context, "Game Recording").setSmallIcon(R.mipmap.ic_noti_small)
                                               .setContent(stopNotificationViews)
                                               .setPriority(NotificationCompat.PRIORITY_LOW).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                               .setAutoCancel(false)
                                               .setOngoing(true).build();
    }

    private Notification buildStatusNotification(Context context, boolean isPaused) {
        if (isPaused) {
            return buildNotification(context, context.getString(R.string.app_name), context.getString(R.string.recording_is_paused));
        } else {
            return buildNotification(context, context.getString(R.string.app_name), context.getString(R.string.recording_app, recordAppName));
        }
    }

    private Notification buildRemoteNotification(Context context, boolean isPaused, boolean textHidden, String timeText, String fileSize) {
        // Choosing the paused or resumed layout decides which of the pause and resume buttons the
        // notification offers.
        RemoteViews pausedOrResumedNotificationViews = isPaused ? pausedNotificationViews : resumedNotificationViews;
        // Update RemoteViews Regularly
        pausedOrResumedNotificationViews.setTextViewText(R.id.textViewTitle, timeText);
        pausedOrResumedNotificationViews.setTextViewText(R.id.textViewLine2, fileSize);
        // INVISIBLE keeps the text space, so the paused blink does not change the notification's
        // layout.
        pausedOrResumedNotificationViews.setViewVisibility(R.id.textViewTitle, textHidden ? View.INVISIBLE : View.VISIBLE);
        pausedOrResumedNotificationViews.setViewVisibility(R.id.textViewLine2, textHidden ? View.INVISIBLE : View.VISIBLE);

        NotificationHelper.createNotificationChannel(context, "Game Recording", "Game Recording", "Recording Game", NotificationManager.IMPORTANCE_HIGH);
        return new NotificationCompat.Builder(context, "Game Recording").setSmallIcon(R.mipmap.ic_noti_small)
                                               .setContent(pausedOrResumedNotificationViews)
                                               .setPriority(NotificationCompat.PRIORITY_LOW).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                               .setAutoCancel(false)
                                               .setOngoing(true).build();
    }

    private Notification buildNotification(Context context, CharSequence title, CharSequence contentText) {
        NotificationHelper.createNotificationChannel(context, "Game Recording", "Game Recording", "Recording Game", NotificationManager.IMPORTANCE_HIGH);
        return new NotificationCompat.Builder(context, "Game Recording").setContentTitle(title)
                                               .setContentText(contentText)
                                               .setWhen(System.currentTimeMillis())
                                               .setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"), PendingIntent.FLAG_UPDATE_CURRENT))
                                               .setSmallIcon(R.mipmap.ic_noti_small)
                                               .setColor(context.getResources().getColor(R.color.color_primary_base))
                                               .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                                               .setPriority(NotificationCompat.PRIORITY_LOW).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                               .setAutoCancel(false)
                                               .setOngoing(true).build();
    }

    private Notification buildResNotification(Context context, int title, int contentText) {
        NotificationHelper.createNotificationChannel(context, "Game Recording", "Game Recording", "Recording Game", NotificationManager.IMPORTANCE_HIGH);
        return new NotificationCompat.Builder(context, "Game Recording").setContentTitle(context.getString(title))
                                               .setContentText(context.getString(contentText))
                                               .setWhen(System.currentTimeMillis())
                                               .setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"), PendingIntent.FLAG_UPDATE_CURRENT))
                                               .setSmallIcon(R.mipmap.ic_noti_small)
                                               .setColor(context.getResources().getColor(R.color.color_primary_base))
                                               .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                                               .setPriority(NotificationCompat.PRIORITY_LOW).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                               .setAutoCancel(false)
                                               .setOngoing(true).build();
    }

    /**
     * The result is truncated; for example, 48 dp at a density of 2.625 gives 126 px.
     */
    private int toPx(int dp) {
        return (int) (dp * density);
    }

    private void onRelease(float xVelocity, float yVelocity) {
        Logger.logInfo(TAG, "onRelease(" + xVelocity + ", " + yVelocity + ")mIsMagnetism = " + isMagnetism);
        // A release over the magnetism target closes the view instead of snapping it to an edge.
        // isMagnetism is cleared so the next drag starts fresh.
        if (isMagnetism) {
            setStatus(FloatingStatus.HIDE);
            isMagnetism = false;
            if (getOnClosedByApplyingMagnetismListener() != null) {
                getOnClosedByApplyingMagnetismListener().onClosedByMagnetism();
            }
        } else {
            animateToEdge(xVelocity, yVelocity);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.logInfo(TAG, "onDetachedFromWindow()...");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.logInfo(TAG, "onAttachedToWindow()...");
    }

    /**
     * The thresholds are in pixels per second. A fast diagonal fling over 5000 on both axes goes
     * to a corner. A fast vertical fling moves y first, then x to the nearer side. A fast
     * horizontal fling moves x only. Otherwise the view snaps to the nearer side. For example, x
     * 300, width 200 on a 1080 screen gives a centre of 400, which is below 540, so it goes left.
     */
    private void animateToEdge(float xVelocity, float yVelocity) {
        if (animatorSet != null) {
            if (animatorSet.isStarted()) {
                animatorSet.end();
            }
        }
        // Both speeds must be over 5000; for example, (6000, 6000) animates both axes together to
        // a corner, while (6000, 200) falls through to the horizontal-only branch.
        if (Math.abs(xVelocity) > 5000 && Math.abs(yVelocity) > 5000) {
            if (xVelocity > 0) {
                xAnimator.setIntValues(layoutParams.x, dragBounds.right);
            } else {
                xAnimator.setIntValues(layoutParams.x, dragBounds.left);
            }
            if (yVelocity > 0) {
                yAnimator.setIntValues(layoutParams.y, dragBounds.bottom);
            } else {
                yAnimator.setIntValues(layoutParams.y, dragBounds.top);
            }
            animatorSet = new AnimatorSet();
            animatorSet.addListener(this);
            animatorSet.playTogether(xAnimator, yAnimator);
        } else if (Math.abs(yVelocity) > 5000) {
            if (yVelocity > 0) {
                yAnimator.setIntValues(layoutParams.y, dragBounds.bottom);
            } else {
                yAnimator.setIntValues(layoutParams.y, dragBounds.top);
            }
            if (layoutParams.x + getWidth() / 2 < screenBounds.centerX()) {
                xAnimator.setIntValues(layoutParams.x, dragBounds.left);
            } else {
                xAnimator.setIntValues(layoutParams.x, dragBounds.right);
            }
            animatorSet = new AnimatorSet();
            animatorSet.addListener(this);
            // Played in sequence, so the vertical fling ends before the horizontal snap starts
            // from the new x.
            animatorSet.playSequentially(yAnimator, xAnimator);
        } else if (Math.abs(xVelocity) > 5000) {
            if (xVelocity > 0) {
                xAnimator.setIntValues(layoutParams.x, dragBounds.right);
            } else {
                xAnimator.setIntValues(layoutParams.x, dragBounds.left);
            }
            animatorSet = new AnimatorSet();
            animatorSet.addListener(this);
            animatorSet.playTogether(xAnimator);
        } else {
            if (layoutParams.x + getWidth() / 2 < screenBounds.centerX()) {
                xAnimator.setIntValues(layoutParams.x, dragBounds.left);
            } else {
                xAnimator.setIntValues(layoutParams.x, dragBounds.right);
            }
            animatorSet = new AnimatorSet();
            animatorSet.addListener(this);
            animatorSet.playTogether(xAnimator);
        }
        animatorSet.start();
    }

    /**
     * Every move is clamped to the drag bounds before the window manager is updated, so a drag
     * cannot push the view off screen.
     */
    private void moveTo(int x, int y) {
        layoutParams.x = clampX(x);
        layoutParams.y = clampY(y);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void moveToX(int layoutX) {
        layoutParams.x = clampX(layoutX);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void moveToY(int layoutY) {
        layoutParams.y = clampY(layoutY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Only corrects the stored values without updating the window. It runs at touch down so a drag
     * starts from in-bounds values, for example after a rotation has shrunk the bounds.
     */
    private void clampPosition() {
        layoutParams.x = clampX(layoutParams.x);
        layoutParams.y = clampY(layoutParams.y);
    }

    /**
     * For example, with bounds 0..880, x 950 becomes 880 and −20 becomes 0. If the view is wider
     * than the screen, the lower bound is checked first and 0 wins.
     */
    private int clampX(int x) {
        if (x < dragBounds.left) {
            return dragBounds.left;
        } else if (x > dragBounds.right) {
            return dragBounds.right;
        } else {
            return x;
        }
    }

    private int clampY(int y) {
        if (y < dragBounds.top) {
            return dragBounds.top;
        } else if (y > dragBounds.bottom) {
            return dragBounds.bottom;
        } else {
            return y;
        }
    }

    private void trackVelocity(MotionEvent event) {
        // The copy uses raw screen coordinates because the view moves with the finger, and
        // view-local positions would make the measured speed near zero.
        MotionEvent clone = MotionEvent.obtain(event);
        clone.setLocation(event.getRawX(), event.getRawY());
        velocityTracker.addMovement(clone);
        clone.recycle();
    }

    private void computeVelocity() {
        // Units of 1000 give velocities in pixels per second, which matches the 5000 thresholds in
        // animateToEdge.
        velocityTracker.computeCurrentVelocity(1000);
    }

    private float getXVelocity() {
        return velocityTracker.getXVelocity();
    }

    private float getYVelocity() {
        return velocityTracker.getYVelocity();
    }

    private void clearVelocity() {
        velocityTracker.clear();
    }

    @Override
    public void onClick(View v) {
        // Start and stop clicks go to the listener. A STOP_ADV click only reports the elapsed
        // seconds and toggles the panel, and stopping happens from the panel.
        if (startRoot.getId() == v.getId()) {

            if (getOnRecordingClickListener() != null) {
                getOnRecordingClickListener().onStartClicked();
            }
        } else if (stopRoot.getId() == v.getId()) {
            // The elapsed time is reported in whole seconds; for example, 75400 ms is reported as
            // 75.
            RecordReporter.reportFloatWindow(getContext(), true, (int)(recordingTimer.getElapsedTime() / 1000));
            if (getOnRecordingClickListener() != null) {
                getOnRecordingClickListener().onStopClicked();
            }
        } else if (stopAdvRoot.getId() == v.getId()){
            RecordReporter.reportFloatWindow(getContext(), true, (int)(pausableTimer.getElapsedTime() / 1000));
            pauseResumeStopView.toggleVisibility(false);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The panel follows the window whenever its visibility changes, so it is anchored to the
        // current position when shown again.
        if(FloatingStatus.STOP_ADV == getStatus()){
            pauseResumeStopView.updateLayoutPosition(layoutParams.x, layoutParams.y, getMeasuredWidth(), getMeasuredHeight());
        }
        if (visibility == VISIBLE){
            // Zero velocity picks the nearer side, so a window that reappears always rests against
            // an edge.
            animateToEdge(0,0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logDebug(TAG, "onConfigurationChanged............");
        // After rotation the screen size changes, so the bounds are recomputed before re-snapping.
        // The view size may still be the old one until onSizeChanged runs.
        updateScreenBounds(getContext());
        updateDragBounds(getWidth(), getHeight());
        if (FloatingStatus.STOP_ADV == getStatus()){
            pauseResumeStopView.updateLayoutPosition(layoutParams.x, layoutParams.y, getMeasuredWidth(), getMeasuredHeight());
        }
        if(FloatingStatus.HIDE != getStatus()){
            animateToEdge(0,0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds follow the view's real size, for example after a button size or type change,
        // so clamping always keeps the whole view on screen.
        updateDragBounds(w, h);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Logger.logDebug(TAG, "onSharedPreferenceChanged().......");
        Logger.logDebug(TAG, "key = " + key);
        // Mirrors the layout choice of showStopViews and showStopAdvViews but only swaps
        // containers, without restarting timers or notifications.
        if ("setting_stop_record_position".equals(key)) {
            if (FloatingStatus.STOP == getStatus()) {
                if (AppPrefs.isStopRecordPosition(getContext())) {
                    if (AppPrefs.getRecordButtonType(getContext()) == 1) {
                        hideStopPicture();
                        showStopDefault();
                    } else {
                        hideStopDefault();
                        showStopPicture();
                    }
                } else {
                    hideStopPicture();
                    hideStopDefault();
                }
            } else if(FloatingStatus.STOP_ADV == getStatus()){
                if(AppPrefs.isStopRecordPosition(getContext())) {
                    if (AppPrefs.getRecordButtonType(getContext()) == 1) {
                        hideStopAdvPicture();
                        showStopAdvDefault();
                    } else {
                        hideStopAdvDefault();
                        showStopAdvPicture();
                    }
                }else{
                    hideStopAdvDefault();
                    hideStopAdvPicture();
                }
            }
        } else if ("record_button_type".equals(key)) {
            // Swaps the shown container of the current state to match the new type; other states
            // are left alone.
            if (AppPrefs.getRecordButtonType(getContext()) == 1) {
                if (FloatingStatus.PROGRESS == getStatus()) {
                    hideProgressPicture();
                    showProgressDefault();
                } else if (FloatingStatus.STOP == getStatus()) {
                    hideStopPicture();
                    showStopDefault();
                } else if (FloatingStatus.STOP_ADV == getStatus()){
                    hideStopAdvPicture();
                    showStopAdvDefault();
                }
            } else {
                if (FloatingStatus.PROGRESS == getStatus()) {
                    hideProgressDefault();
                    showProgressPicture();
                } else if (FloatingStatus.STOP == getStatus()) {
                    hideStopDefault();
                    showStopPicture();
                } else if (FloatingStatus.STOP_ADV == getStatus()){
                    hideStopAdvDefault();
                    showStopAdvPicture();
                }
            }
        } else if ("record_button_size".equals(key)) {
            setSize(AppPrefs.getRecordButtonSize(getContext()));
        } else if ("avatar_changed_flag".equals(key)) {
            // The avatar path may not change, so this flag key is what triggers a reload of the
            // uncached image.
            loadAvatar(AppPrefs.getAvatarFilePath(getContext()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clamping first makes the drag base in-bounds, and the fade delay of
                // Long.MAX_VALUE keeps the containers opaque while touched until ACTION_UP
                // schedules the normal 1000 ms fade.
                clampPosition();
                animateFloatingViews(Long.MAX_VALUE);
                downX = layoutParams.x;
                downY = layoutParams.y;
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking over the gesture only after more than 5 px of movement on either axis
                // lets plain taps reach the clickable roots as clicks.
                if (Math.abs(downRawX - ev.getRawX()) > 5 || Math.abs(downRawY - ev.getRawY()) > 5) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateFloatingViews(1000L);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event this view handles feeds the velocity tracker, so the release velocity
        // reflects the whole drag.
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateFloatingViews(1000L);
                computeVelocity();
                // The magnetism view sees the release before onRelease runs, so it can still call
                // onApplyMagnetism and set isMagnetism in time.
                magnetismView.onViewReleased(this, layoutParams.x, layoutParams.y);
                if(FloatingStatus.STOP_ADV == getStatus()){
                    pauseResumeStopView.updateLayoutPosition(layoutParams.x, layoutParams.y, getMeasuredWidth(), getMeasuredHeight());
                }
                onRelease(getXVelocity(), getYVelocity());
                clearVelocity();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The new position is the down position plus the finger's travel; for example, a
                // window at x 100 with the finger moving from 500 to 560 goes to 160, then is
                // clamped.
                moveTo(downX + (int) (event.getRawX() - downRawX), downY + (int) (event.getRawY() - downRawY));
                Logger.logDebug(TAG, "onTouchEvent()  " + layoutParams.x + "   " + layoutParams.y);
                if(FloatingStatus.START == getStatus()){
                    // The flag is cleared before each report, so it stays true only if
                    // onApplyMagnetism is called again for the latest position.
                    isMagnetism = false;
                    magnetismView.onViewDragged(this, layoutParams.x, layoutParams.y);
                }
                // Hide PauseResumeStopView while dragging
                if(FloatingStatus.STOP_ADV == getStatus()){
                    pauseResumeStopView.hide(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is on the set, so this runs once after both axes finish, including in
        // sequential mode.
        if (FloatingStatus.STOP_ADV == getStatus()){
            pauseResumeStopView.updateLayoutPosition(layoutParams.x, layoutParams.y, getMeasuredWidth(), getMeasuredHeight());
        }
        saveWindowPosition();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Animators are compared by identity, and each frame moves only the axis of the animator
        // that produced it.
        if (xAnimator.equals(animation)) {
            Object xObject = animation.getAnimatedValue();
            if (xObject != null) {
                moveToX(((Integer) xObject).intValue());
            }
        } else if (yAnimator.equals(animation)) {
            Object yObject = animation.getAnimatedValue();
            if (yObject != null) {
                moveToY(((Integer) yObject).intValue());
            }
        }
    }

    @Override
    public void onApplyMagnetism(int x, int y, int width, int height) {
        isMagnetism = true;
        // Centres the view over the target; for example, a target at (500, 1600) sized 120×120 has
        // its centre at (560, 1660), so a 160×160 view goes to (480, 1580). Unlike moveTo, no
        // clamping is applied.
        x = x + (width / 2);
        y = y + (height / 2);
        int newX = x - (getMeasuredWidth() / 2);
        int newY = y - (getMeasuredHeight() / 2);
        layoutParams.x = newX;
        layoutParams.y = newY;
        windowManager.updateViewLayout(this, layoutParams);
        Logger.logDebug(TAG,  "onIsInRange()..." + newX + "   " + newY);
    }

    @Override
    public void onPauseClicked() {
        // The panel, the timer and the listener change together, so the shown time freezes at the
        // moment of pausing.
        pauseResumeStopView.setPauseResumeButtonStatus(PauseResumeFloatingView.ButtonStatus.PAUSED);
        pauseResumeStopView.hide(false);
        pausableTimer.pauseTimer();
        ToastUtils.showLongToast(getContext(), R.string.recording_is_paused);
        if (getOnRecordingClickListener() != null) {
            getOnRecordingClickListener().onPauseClicked();
        }
    }

    @Override
    public void onResumeClicked() {
        pauseResumeStopView.setPauseResumeButtonStatus(PauseResumeFloatingView.ButtonStatus.RESUMED);
        pauseResumeStopView.hide(false);
        // resumeTimer acts only when paused, so a resume while already running leaves the time
        // unchanged.
        pausableTimer.resumeTimer();
        if (getOnRecordingClickListener() != null) {
            getOnRecordingClickListener().onResumeClicked();
        }
    }

    @Override
    public void onStopClicked() {
        // The panel only forwards the stop; the owner's listener is expected to change the status.
        pauseResumeStopView.hide(false);
        if (getOnRecordingClickListener() != null) {
            getOnRecordingClickListener().onStopClicked();
        }
    }

    @Override
    public void onFloatingViewClicked() {
        pauseResumeStopView.hide(false);
    }

    /**
     * Drives the STOP state. state 0 is idle and 1 is running, and only message 0 is used, posted
     * once a second while running.
     */
    private class RecordingTimerHandler extends Handler {

        private long startTime = 0;

        private int state;

        public RecordingTimerHandler(Looper mainLooper) {
            super(mainLooper);
            state = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            // The elapsed milliseconds become a clock string; for example, 75000 ms formats as
            // 01:15.
            String timeText = DateUtils.formatElapsedTime(getElapsedTime() / 1000);
            String fileSize = FileUtils.formatFileSize(getFileSize(videoFile));
            if (msg.what == 0) {
                stopDefaultTime.setText(timeText);
                stopPictureTime.setText(timeText);
                // When the floating stop button is enabled the plain notification is used;
                // otherwise the custom notification with its own stop button carries the time and
                // size.
                if(AppPrefs.isStopRecordPosition(getContext())){
                    startRecordingForeground(getContext());
                } else {
                    startHintNotification(getContext(), timeText, fileSize);
                }
                // Each tick schedules the next one, so the loop runs until stopTimer removes the
                // pending message.
                sendEmptyMessageDelayed(0, 1000);
            }
        }

        public void startTimer() {
            // Clearing first keeps a second start from running two tick loops at once.
            stopTimer();
            startTime = System.currentTimeMillis();
            state = 1;
            sendEmptyMessage(0);
        }

        public void stopTimer() {
            // A null token removes every pending message and callback on this handler.
            removeCallbacksAndMessages(null);
            state = 0;
        }

        public long getElapsedTime() {
            if (state == 0) {
                return 0;
            } else if (1 == state) {
                return System.currentTimeMillis() - startTime;
            } else {
                return 0;
            }
        }

        /**
         * Returns 0 when the file is null or cannot be read; a file that does not exist also has a
         * length of 0.
         */
        private long getFileSize(File file) {
            long recordedSize = 0;
            try {
                recordedSize = file.length();
            } catch (Exception e) {
                //Do nothing
            }
            return recordedSize;
        }
    }

    /**
     * Drives the STOP_ADV state. state 0 is idle, 1 is running and 2 is paused. Message 0 ticks
     * every second while running, and message 1 ticks every 500 ms while paused to blink the time.
     */
    private class PausableTimerHandler extends Handler {

        private long startTime = 0;

        /**
         * Holds the running time from earlier spans that ended in a pause; the current span is
         * added on top of it while running.
         */
        private long accumulatedTime = 0;

        // 闪烁计时
        private long blinkCount = 0;

        private int state;

        public PausableTimerHandler(Looper mainLooper) {
            super(mainLooper);
            state = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            String timeText = DateUtils.formatElapsedTime(getElapsedTime() / 1000);
            String fileSize = FileUtils.formatFileSize(getFileSize(videoFile));
            if (msg.what == 0) {
                stopAdvDefaultTime.setText(timeText);
                stopAdvPictureTime.setText(timeText);
                stopAdvDefaultTime.setVisibility(VISIBLE);
                stopAdvPictureTime.setVisibility(VISIBLE);
                if(AppPrefs.isStopRecordPosition(getContext())){
                    startPausableNotification(getContext(), false);
                } else {
                    startAdvNotification(getContext(), false, false, timeText, fileSize);
                }
                sendEmptyMessageDelayed(0, 1000);
            } else if (1 == msg.what){
                // Even counts hide the text. The count restarts at 0 on each pause, so the first
                // paused tick hides it, giving one full blink per second.
                boolean textHidden = blinkCount++ % 2 == 0;
                stopAdvDefaultTime.setText(timeText);
                stopAdvPictureTime.setText(timeText);
                stopAdvDefaultTime.setVisibility(!textHidden ? VISIBLE : INVISIBLE);
                stopAdvPictureTime.setVisibility(!textHidden ? VISIBLE : INVISIBLE);
                if(AppPrefs.isStopRecordPosition(getContext())){
                    startPausableNotification(getContext(), true);
                } else {
                    startAdvNotification(getContext(), true, textHidden, timeText, fileSize);
                }
                sendEmptyMessageDelayed(1, 500);
            }
        }

        public void startTimer() {
            // The reset removes any pending ticks before accumulatedTime is zeroed, so a new
            // recording starts counting from zero.
            resetTimer();
            startTime = System.currentTimeMillis();
            accumulatedTime = 0;
            state = 1;
            sendEmptyMessage(0);
        }

        public void pauseTimer() {
            // Acts only while running. For example, a start at 0 s and a pause at 40 s leave 40000
            // ms accumulated, and the shown time stays frozen while the blink ticks begin.
            if (1 == state) {
                removeCallbacksAndMessages(null);
                accumulatedTime += (System.currentTimeMillis() - startTime);
                blinkCount = 0;
                state = 2;
                sendEmptyMessage(1);
            }
        }

        public void resumeTimer() {
            // Acts only while paused. A new span starts now; for example, resuming at 60 s with
            // 40000 ms accumulated shows 50000 ms at 70 s.
            if (2 == state) {
                removeCallbacksAndMessages(null);
                state = 1;
                startTime = System.currentTimeMillis();
                sendEmptyMessage(0);
            }
        }

        /**
         * Stops the timer and resets its state.
         */
        public void resetTimer() {
            // accumulatedTime is left as it is, but state 0 makes getElapsedTime return 0, and
            // startTimer zeroes it.
            removeCallbacksAndMessages(null);
            state = 0;
        }

        // Returns the time to display
        public long getElapsedTime() {
            // While running, the result is the current span plus earlier spans. While paused it is
            // just the stored total, so it does not grow.
            if (state == 0) {
                return 0;
            } else if (1 == state) {
                return System.currentTimeMillis() - startTime + accumulatedTime;
            } else if (2 == state) {
                return accumulatedTime;
            } else {
                return 0;
            }
        }

        /**
         * Returns 0 for a null or unreadable file, so the size line shows zero instead of failing
         * the tick.
         */
        private long getFileSize(File file) {
            long recordedSize = 0;
            try {
                recordedSize = file.length();
            } catch (Exception e) {
                // Do nothing
            }
            return recordedSize;
        }
    }


}
