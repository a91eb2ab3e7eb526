/*
 * Shows a floating pair of buttons, one toggling pause and resume and one for stop, in a system
 * overlay window placed next to a target rectangle. updateLayoutPosition sizes the content, picks
 * the screen quadrant of the target's center, moves the window and rebuilds the show and hide
 * animator sets, so it must run before show, hide or toggleVisibility can start an animation.
 * After construction, only the animators' listeners write the visibility status, cycling HIDED,
 * ANIMATING and SHOWED, and they disable the buttons from the start of a hide until the end of a
 * show. Taps are forwarded to a single listener, and the view never changes its own button status.
 */
package com.galrerel.screenrecorder.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galrerel.screenrecorder.R;

import unnamed.LayoutParamsHelper;
import unnamed.Logger;

public class PauseResumeFloatingView extends FrameLayout implements View.OnClickListener {

    /**
     * Visibility state set by the animator listeners; ANIMATING covers both a running show and a
     * running hide, which show and hide tell apart with isStarted.
     */
    public enum ViewStatus {
        SHOWED, HIDED, ANIMATING
    }

    /**
     * Each status carries the icon resource shown on the pause/resume button: PAUSED the resume
     * icon and RESUMED the pause icon, matching onClick, where a tap in PAUSED reports resume and
     * a tap in RESUMED reports pause.
     */
    public enum ButtonStatus {
        PAUSED(R.mipmap.ic_resume_small), RESUMED(R.mipmap.ic_pause_small);
        private int iconResId;

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        ButtonStatus(int iconResId) {
            setIconResId(iconResId);
        }

    }

    private final static String TAG = "e";
    /**
     * Applied in the constructor; because pauseResumeStatus starts null, the same-status check in
     * setPauseResumeButtonStatus lets this first call through and sets the icon.
     */
    private final static ButtonStatus defaultButtonStatus = ButtonStatus.RESUMED;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View contentView;
    private ImageButton pauseResumeButton;
    private ImageButton stopButton;
    /**
     * Both sets are null until the first updateLayoutPosition, and each later call replaces them.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set in initWindowParams from 20dp and 40dp; at a density of 2.0 they are 40px and 80px, the
     * numbers used in the layout examples below.
     */
    private int buttonMargin;
    private int buttonSize;
    private ViewStatus status;
    private ButtonStatus pauseResumeStatus;
    private OnPauseResumeStopClickedListener listener;

    /**
     * Receives the taps routed by onClick; only one listener is held, and while it is null taps
     * are dropped.
     */
    public interface OnPauseResumeStopClickedListener {
        void onPauseClicked();

        void onResumeClicked();


        void onStopClicked();

        void onFloatingViewClicked();
    }

    /**
     * The view is added to the window at once but starts GONE and HIDED, so nothing shows until
     * show is called after a layout.
     */
    public PauseResumeFloatingView(Context context) {
        super(context);
        initWindowParams();
        initViews();
        setPauseResumeButtonStatus(defaultButtonStatus);
        setStatus(PauseResumeFloatingView.ViewStatus.HIDED);
        setVisibility(GONE);

    }

    private void initWindowParams() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        LayoutParamsHelper.configure(layoutParams);
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the overlay does not take key input from the app behind it, while
        // touches on the buttons still reach it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        updateScreenSize();
        buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20f,
                getResources().getDisplayMetrics());
        buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40f,
                getResources().getDisplayMetrics());
    }

    private void initViews() {
        // Inflated against this FrameLayout without attaching, so the root gets FrameLayout layout
        // params, which updateLayoutPosition later resizes.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.pause_resume_floating_view, this, false);

        addView(contentView);
        windowManager.addView(this, layoutParams);
        // The buttons are looked up through this view after the content has been added as its
        // child.
        pauseResumeButton = ViewFinder.findView(this, R.id.imageButtonPauseResume);
        stopButton = ViewFinder.findView(this, R.id.imageButtonStop);

        // The content itself also listens, so a tap on its empty area reaches the last branch of
        // onClick and reports onFloatingViewClicked.
        contentView.setOnClickListener(this);
        pauseResumeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the size used for the quadrant choice; the current window position and
        // animators stay as they are until the next updateLayoutPosition.
        updateScreenSize();
    }

    @Override
    public void onClick(View view) {
        // Only the id decides the branch. The button status is read but not changed here, so the
        // listener must call setPauseResumeButtonStatus for the icon and the next tap to flip.
        if (pauseResumeButton.getId() == view.getId()) {
            if (PauseResumeFloatingView.ButtonStatus.PAUSED == getPauseResumeButtonStatus()) {
                if (getOnPauseResumeStopClickedListener() != null) {
                    getOnPauseResumeStopClickedListener().onResumeClicked();
                }
            } else if (PauseResumeFloatingView.ButtonStatus.RESUMED == getPauseResumeButtonStatus()) {
                if (getOnPauseResumeStopClickedListener() != null) {
                    getOnPauseResumeStopClickedListener().onPauseClicked();
                }
            }
        } else if (stopButton.getId() == view.getId()) {
            if (getOnPauseResumeStopClickedListener() != null) {
                getOnPauseResumeStopClickedListener().onStopClicked();
            }
        } else {
            if (getOnPauseResumeStopClickedListener() != null) {
                getOnPauseResumeStopClickedListener().onFloatingViewClicked();
            }
        }
    }

    public void removeFromWindow() {
        // hide(true) ends any running animation, leaving the view HIDED and GONE before the
        // listener is cleared and the window removed; when the view is already HIDED it does
        // nothing.
        hide(true);
        setOnPauseResumeStopClickedListener(null);
        windowManager.removeView(this);
    }

    /**
     * Takes the target rectangle in the same pixel space as the window offsets and the display
     * metrics.
     */
    public void updateLayoutPosition(int left, int top, int width, int height) {
        // Example on a 1080x1920 screen with a 40px margin and 80px buttons: a 200x200 target at
        // (100, 200) has its center at (200, 300), left of 540 and above 960, so it takes the
        // left-top branch with a 320x320 content area.
        int centerX = left + width / 2;
        int centerY = top + height / 2;
        int halfScreenWidth = screenWidth / 2;
        int halfScreenHeight = screenHeight / 2;

        // Both sizes are set before the quadrant layout, because createAnimators reads them.
        contentView.getLayoutParams().width = buttonMargin + buttonSize + width;
        contentView.getLayoutParams().height = buttonMargin + buttonSize + height;
        contentView.requestLayout();

        // Each branch places the window so it grows from the target toward the screen center,
        // keeping the far button positions on screen.
        if (centerX < halfScreenWidth) {
            if (centerY < halfScreenHeight) {
                // left top
                layoutToLeftTop(left, top, width, height);
            } else {
                // left bottom
                layoutToLeftBottom(left, top, width, height);
            }
        } else {
            if (centerY < halfScreenHeight) {
                // right top
                layoutToRightTop(left, top, width, height);
            } else {
                // right bottom
                layoutToRightBottom(left, top, width, height);
            }
        }
    }

    /**
     * Does nothing while ANIMATING, so a toggle during a running animation is dropped.
     */
    public void toggleVisibility(boolean immediately) {
        if (PauseResumeFloatingView.ViewStatus.SHOWED == getStatus()) {
            hide(immediately);
        } else if (PauseResumeFloatingView.ViewStatus.HIDED == getStatus()) {
            show(immediately);
        }
    }

    public void hide(boolean immediately) {
        // While ANIMATING, a running hide is finished at once only when immediately is set and
        // otherwise left to run. A running show is ended first, which marks it SHOWED and enables
        // the buttons, and then the hide starts. HIDED falls through and does nothing.
        if (PauseResumeFloatingView.ViewStatus.ANIMATING == getStatus()) {
            if (hideAnimator.isStarted() && immediately) {
                hideAnimator.end();
            } else if (showAnimator.isStarted()) {
                showAnimator.end();
                hideAnimator.start();
                if (immediately) {
                    hideAnimator.end();
                }
            }
        } else if (PauseResumeFloatingView.ViewStatus.SHOWED == getStatus()) {
            // start fires onAnimationStart right away, so the status is ANIMATING before end; end
            // jumps to the final values and runs onAnimationEnd, leaving GONE and HIDED without
            // waiting.
            hideAnimator.start();
            if (immediately) {
                hideAnimator.end();
            }
        }
    }

    public void show(boolean immediately) {
        // Mirrors hide. A running hide is ended, leaving GONE and HIDED, and the show starts from
        // there. A running show is only cut short when immediately is set. SHOWED does nothing.
        if (PauseResumeFloatingView.ViewStatus.ANIMATING == getStatus()) {
            if (hideAnimator.isStarted()) {
                hideAnimator.end();
                showAnimator.start();
                if (immediately) {
                    showAnimator.end();
                }
            } else if (showAnimator.isStarted() && immediately) {
                showAnimator.end();
            }
        } else if (PauseResumeFloatingView.ViewStatus.HIDED == getStatus()) {
            showAnimator.start();
            if (immediately) {
                showAnimator.end();
            }
        }
    }

    public PauseResumeFloatingView.ViewStatus getStatus() {
        return status;
    }

    public PauseResumeFloatingView.ButtonStatus getPauseResumeButtonStatus() {
        return pauseResumeStatus;
    }

    public void setPauseResumeButtonStatus(PauseResumeFloatingView.ButtonStatus status) {
        // Null and the current status are ignored, so the image resource is only set on a real
        // change.
        if (status == null || this.pauseResumeStatus == status) {
            return;
        }
        this.pauseResumeStatus = status;
        pauseResumeButton.setImageResource(this.pauseResumeStatus.getIconResId());
    }

    public void setOnPauseResumeStopClickedListener(OnPauseResumeStopClickedListener listener) {
        this.listener = listener;
    }

    private void setStatus(PauseResumeFloatingView.ViewStatus status) {
        this.status = status;
    }

    private OnPauseResumeStopClickedListener getOnPauseResumeStopClickedListener() {
        return listener;
    }

    private void updateScreenSize() {
        // Full display size in pixels from the resources, read again after each configuration
        // change.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Logger.logInfo(TAG, "mScreenWidth = " + screenWidth);
        Logger.logInfo(TAG, "mScreenHeight = " + screenHeight);
    }

    private void layoutToLeftTop(int left, int top, int width, int height) {
        Logger.logInfo(TAG, "updateLayoutToLeftTop(" + left + ", " + top + ", " + width + ", " + height + ")");
        FrameLayout.LayoutParams pauseButtonLayoutParams = (FrameLayout.LayoutParams) pauseResumeButton.getLayoutParams();
        // Pause rests at the top-right and stop at the bottom-left of the content, both away from
        // the target's top-left corner.
        pauseButtonLayoutParams.gravity = Gravity.END | Gravity.TOP;
        FrameLayout.LayoutParams stopButtonLayoutParams = (FrameLayout.LayoutParams) stopButton.getLayoutParams();
        stopButtonLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;

        // In the example the window goes to (100, 200), and createAnimators gets x from 240 to 0
        // for pause and y from 240 to 0 for stop.
        applyLayoutParams(pauseButtonLayoutParams, stopButtonLayoutParams, left, top);
        // The buttons move between their far position (content width or height minus one button)
        // and 0, the corner over the target.
        createAnimators("x", contentView.getLayoutParams().width - buttonSize, 0, "y", contentView.getLayoutParams().height - buttonSize, 0);
    }

    private void layoutToRightTop(int left, int top, int width, int height) {
        Logger.logInfo(TAG, "updateLayoutToRightTop(" + left + ", " + top + ", " + width + ", " + height + ")");
        FrameLayout.LayoutParams pauseButtonLayoutParams = (FrameLayout.LayoutParams) pauseResumeButton.getLayoutParams();
        pauseButtonLayoutParams.gravity = Gravity.START | Gravity.TOP;
        FrameLayout.LayoutParams stopButtonLayoutParams = (FrameLayout.LayoutParams) stopButton.getLayoutParams();
        stopButtonLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;

        // Shifting left by margin plus button makes the content's right edge meet the target's
        // right edge: for the 200px target at left 700, x is 580 and the right edge is 580 + 320 =
        // 900.
        applyLayoutParams(pauseButtonLayoutParams, stopButtonLayoutParams, left - buttonMargin - buttonSize, top);
        // Pause moves in x from 0 to its collapsed spot at the top-right, and stop moves in y from
        // the bottom to the top, so both gather at the target's top-right corner.
        createAnimators("x", 0, contentView.getLayoutParams().width - buttonSize, "y", contentView.getLayoutParams().height - buttonSize, 0);
    }

    private void layoutToLeftBottom(int left, int top, int width, int height) {
        Logger.logInfo(TAG, "updateLayoutToLeftBottom(" + left + ", " + top + ", " + width + ", " + height + ")");
        FrameLayout.LayoutParams pauseButtonLayoutParams = (FrameLayout.LayoutParams) pauseResumeButton.getLayoutParams();
        pauseButtonLayoutParams.gravity = Gravity.START | Gravity.TOP;
        FrameLayout.LayoutParams stopButtonLayoutParams = (FrameLayout.LayoutParams) stopButton.getLayoutParams();
        stopButtonLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;

        // Shifting up aligns the content's bottom with the target's bottom; pause then slides in y
        // to the bottom and stop in x to the left, meeting at the target's bottom-left corner.
        applyLayoutParams(pauseButtonLayoutParams, stopButtonLayoutParams, left, top - buttonMargin - buttonSize);
        createAnimators("y", 0, contentView.getLayoutParams().height - buttonSize, "x", contentView.getLayoutParams().width - buttonSize, 0);
    }

    private void layoutToRightBottom(int left, int top, int width, int height) {
        Logger.logInfo(TAG, "updateLayoutToRightBottom(" + left + ", " + top + ", " + width + ", " + height + ")");
        FrameLayout.LayoutParams pauseButtonLayoutParams = (FrameLayout.LayoutParams) pauseResumeButton.getLayoutParams();
        pauseButtonLayoutParams.gravity = Gravity.END | Gravity.TOP;
        FrameLayout.LayoutParams stopButtonLayoutParams = (FrameLayout.LayoutParams) stopButton.getLayoutParams();
        stopButtonLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;

        // Both shifts align the content's bottom-right corner with the target's; pause slides down
        // and stop slides right, meeting at the target's bottom-right corner.
        applyLayoutParams(pauseButtonLayoutParams, stopButtonLayoutParams, left - buttonMargin - buttonSize, top - buttonMargin - buttonSize);
        createAnimators("y", 0, contentView.getLayoutParams().height - buttonSize, "x", 0, contentView.getLayoutParams().width - buttonSize);
    }

    /**
     * setLayoutParams is applied again so the new gravities take effect; the window x and y are
     * offsets from the top-left because of the START|TOP gravity set in initWindowParams.
     */
    private void applyLayoutParams(FrameLayout.LayoutParams pauseButtonLayoutParams, FrameLayout.LayoutParams stopButtonLayoutParams, int left, int top) {
        pauseResumeButton.setLayoutParams(pauseButtonLayoutParams);
        stopButton.setLayoutParams(stopButtonLayoutParams);
        layoutParams.x = left;
        layoutParams.y = top;
        windowManager.updateViewLayout(this, layoutParams);
    }

    // The hide animation moves each button away and back while fading it out; the show animation moves it in while fading in.
    private void createAnimators(String attrName1, float start1, float end1,
                                 String attrName2, float start2, float end2) {
        Logger.logInfo(TAG, "updateAnimatorSet(" +
                attrName1 + ", " + start1 + ", " + end1 + ", " +
                attrName2 + ", " + start2 + ", " + end2 + ")");
        // Because each position key frame ends at its start value, a finished hide leaves the
        // buttons at their resting place, kept invisible by the final alpha of 0, and the next
        // show starts them from the collapsed spot.
        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(pauseResumeButton, attrName1, start1, end1, start1),
                ObjectAnimator.ofFloat(stopButton, attrName2, start2, end2, start2),
                ObjectAnimator.ofFloat(pauseResumeButton, "alpha", 1, 0, 0),
                ObjectAnimator.ofFloat(stopButton, "alpha", 1, 0, 0)
        );
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setStatus(ViewStatus.ANIMATING);
                // The buttons stay disabled for the whole hide and through a following show, until
                // that show's end enables them again.
                pauseResumeButton.setEnabled(false);
                stopButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only here does the view become GONE; while the hide runs it stays VISIBLE with
                // fading buttons.
                setVisibility(GONE);
                setStatus(ViewStatus.HIDED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        showAnimator = new AnimatorSet();
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(pauseResumeButton, attrName1, end1, start1),
                ObjectAnimator.ofFloat(stopButton, attrName2, end2, start2),
                ObjectAnimator.ofFloat(pauseResumeButton, "alpha", 0, 1),
                ObjectAnimator.ofFloat(stopButton, "alpha", 0, 1)
        );
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setStatus(ViewStatus.ANIMATING);
                // Visibility is set at the start, so the buttons can be seen as they fade in from
                // alpha 0.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pauseResumeButton.setEnabled(true);
                stopButton.setEnabled(true);
                setStatus(ViewStatus.SHOWED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


}
