/*
 * Runs a full-screen overlay window that ignores touches and holds a trash target, driven by drag
 * callbacks from other code. On each onViewDragged step the target slides in if needed, and the
 * code checks whether the dragged view fits the widened hit area. On a match it enlarges the
 * target, vibrates and reports the target bounds to a listener; otherwise it shrinks the target.
 * onViewReleased slides the target back out, and the window becomes GONE when the slide ends. The
 * isEnlarged and isHiding flags decide when the scale and slide animations are started.
 */
package com.galrerel.screenrecorder.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrerel.screenrecorder.R;

import unnamed.LayoutParamsHelper;
import unnamed.Logger;

/**
 * Full-screen overlay with a trash target. It slides up while a view is dragged and slides away
 * when the view is released.
 */
public class TrashFloatingView extends FrameLayout {

    /**
     * Receives the trash bounds in this overlay's coordinates: the laid-out left and top, which
     * ignore translationY, plus the measured size.
     */
    public interface OnApplyMagnetismListener {

        public void onApplyMagnetism(int left, int top, int width, int height);
    }

    private final static String TAG = "g";
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View trashView;
    private OnApplyMagnetismListener listener;
    /**
     * Tracks which scale animation ran last, so enlarge and shrink each start an animation only
     * when the state changes.
     */
    private boolean isEnlarged = false;
    /**
     * Set while the slide-out runs; the window is still VISIBLE then, so showTrash needs this flag
     * to notice it. It is not cleared when the hide ends, but showTrash still runs then because
     * the view is GONE.
     */
    private boolean isHiding = false;
    private Vibrator vibrator;

    public TrashFloatingView(Context context) {
        super(context);
        initWindowParams();
        initViews();
    }

    public void removeFromWindow() {
        // hideTrash only starts the 100ms slide, and the window is removed right after without
        // waiting for it.
        hideTrash();
        windowManager.removeView(this);
        setOnApplyMagnetismListener(null);
    }

    public OnApplyMagnetismListener getOnApplyMagnetismListener() {
        return listener;
    }

    public void setOnApplyMagnetismListener(OnApplyMagnetismListener listener) {
        this.listener = listener;
    }

    public void onViewDragged(View draggedView, int viewLeft, int viewTop) {
        // On the first step after a hide this makes the view VISIBLE at once, so isOverTrash can
        // match while the target is still sliding in.
        showTrash();
        if (isOverTrash(draggedView, viewLeft, viewTop)) {
            // Enlarge is a no-op when already enlarged, but the vibration fires on every matching
            // drag step.
            enlarge();
            vibrate();
            if (getOnApplyMagnetismListener() != null) {
                getOnApplyMagnetismListener().onApplyMagnetism(
                        trashView.getLeft(),
                        trashView.getTop(),
                        trashView.getMeasuredWidth(),
                        trashView.getMeasuredHeight());
            }
        }
        else {
            shrink();
        }
    }

    /**
     * The release position is not used; the target is hidden wherever the view was dropped.
     */
    public void onViewReleased(View capturedView, int pointerLeft, int pointerTop) {
        hideTrash();
    }

    // True when the view lies inside the trash bounds extended by half the trash size on each side.
    private boolean isOverTrash(View draggedView, int viewLeft, int viewTop) {
        // Only a VISIBLE overlay matches, which includes the time a slide-out is running.
        if (isShowing()) {
            int trashWidth = trashView.getMeasuredWidth();
            int trashHeight = trashView.getMeasuredHeight();
            // getLeft and getTop give the laid-out position and ignore the 500px translationY, so
            // the hit area sits at the final position even mid-slide.
            int trashLeft = trashView.getLeft();
            // Example: a 100x100 trash at (490, 1700) gives 440..640 by 1650..1850. A 120x120 view
            // dragged to (450, 1680) ends at (570, 1800) and counts. A view wider or taller than
            // twice the trash never matches.
            int magnetismSnapLeft = trashLeft - trashWidth / 2;
            int magnetismSnapRight = trashView.getLeft() + trashWidth + trashWidth / 2;
            int trashTop = trashView.getTop();
            int magnetismSnapTop = trashTop - trashHeight / 2;
            int magnetismSnapBottom = trashView.getTop() + trashHeight + trashHeight / 2;
            // The view coordinates must be in the same space as this full-screen overlay.
            int viewRight = viewLeft + draggedView.getMeasuredWidth();
            int viewBottom = viewTop + draggedView.getMeasuredHeight();
            return viewLeft >= magnetismSnapLeft
                    && viewRight <= magnetismSnapRight
                    && viewTop >= magnetismSnapTop
                    && viewBottom <= magnetismSnapBottom;
        }
        return false;
    }

    public void enlarge() {
        if (!isEnlarged) {
            isEnlarged = true;
            playAnimation(R.anim.object_animator_scale_xy_10_to_13);
        }
    }

    public void shrink() {
        if (isEnlarged) {
            isEnlarged = false;
            playAnimation(R.anim.object_animator_scale_xy_13_to_10);
        }
    }

    public void vibrate() {
        vibrator.vibrate(70L);
    }

    private void initWindowParams() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        LayoutParamsHelper.configure(layoutParams);
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCHABLE lets every touch pass to the windows below, so this overlay can cover the
        // whole screen without blocking the drag it reacts to.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initViews() {
        trashView = LayoutInflater.from(getContext()).inflate(R.layout.trash_floating_view, this, false);
        this.addView(trashView);
        windowManager.addView(this, layoutParams);
        // The overlay starts GONE with the target pushed 500px down, the same offset hideTrash
        // returns it to, so the first show slides it up from there.
        setVisibility(GONE);
        trashView.setTranslationY(500);
    }

    private void showTrash() {
        // A running hide is turned back too; the new animation drops the hide's GONE end action.
        if (getVisibility() != VISIBLE || isHiding) {
            isHiding = false;
            setVisibility(VISIBLE);
            // Slides back to translationY 0 in 100ms; the start and end actions only log.
            trashView.animate()
                    .translationY(0)
                    .setDuration(100)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebug(TAG, "show start");
                            Logger.logDebug(TAG, "mViewRoot + mViewRoot.getTranslationY()" + trashView.getTranslationY());
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebug(TAG, "show end");
                            Logger.logDebug(TAG, "mViewRoot + mViewRoot.getTranslationY()" + trashView.getTranslationY());
                        }
                    });
        }
    }

    private void hideTrash() {
        // Runs whenever the view is not GONE, so a second call during a slide-out restarts the
        // 100ms slide from the current offset.
        if (GONE != getVisibility()) {
            isHiding = true;
            trashView.animate()
                    .translationY(500)
                    .setDuration(100)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebug(TAG, "hide start");
                            Logger.logDebug(TAG, "mViewRoot + mViewRoot.getTranslationY()" + trashView.getTranslationY());
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Only the end of a full slide-out makes the overlay GONE.
                            setVisibility(GONE);
                            Logger.logDebug(TAG, "hide end");
                            Logger.logDebug(TAG, "mViewRoot + mViewRoot.getTranslationY()" + trashView.getTranslationY());
                        }
                    });
        }
    }

    private boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void playAnimation(int resId) {
        // Skipped in the layout editor preview, where isInEditMode is true; each call inflates a
        // new Animator aimed at trashView.
        if (!isInEditMode()) {
            Animator animator = AnimatorInflater.loadAnimator(getContext(), resId);
            animator.setTarget(trashView);
            animator.start();
        }
    }

}
