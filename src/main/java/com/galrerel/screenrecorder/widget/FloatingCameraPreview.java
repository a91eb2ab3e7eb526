package com.galrerel.screenrecorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galrerel.screenrecorder.R;

import unnamed.AppPrefs;
import unnamed.LayoutParamsHelper;
import unnamed.Logger;

/**
 * Overlay window with the camera preview, so the user's face is recorded with the screen. The
 * width is AppPrefs.getCameraWidth in dp and the height follows at 4:3, as on the camera option
 * screen. The camera position is a Camera.CameraInfo facing value (1 front, 0 back). The camera
 * is opened while the window is shown, and the window can be dragged.
 */
public class FloatingCameraPreview extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "FloatingCameraPreview";

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private TextureView textureView;

    private Camera camera;

    private boolean shown = false;

    private float downRawX, downRawY;

    private int downX, downY;

    public FloatingCameraPreview(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        LayoutParamsHelper.configure(layoutParams);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                AppPrefs.getCameraWidth(context), getResources().getDisplayMetrics());
        layoutParams.width = width;
        layoutParams.height = Math.round(width * 1.3333333F);

        LayoutInflater.from(context).inflate(R.layout.floating_camera_preview, this, true);
        textureView = ViewFinder.findView(this, R.id.textureViewCamera);
        textureView.setSurfaceTextureListener(this);
    }

    public void show() {
        if (!shown) {
            windowManager.addView(this, layoutParams);
            shown = true;
        }
    }

    /**
     * Removing the window destroys the preview surface, which closes the camera.
     */
    public void hide() {
        if (shown) {
            windowManager.removeView(this);
            shown = false;
        }
    }

    public void destroy() {
        hide();
        releaseCamera();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = layoutParams.x;
                downY = layoutParams.y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                layoutParams.x = downX + (int) (event.getRawX() - downRawX);
                layoutParams.y = downY + (int) (event.getRawY() - downRawY);
                windowManager.updateViewLayout(this, layoutParams);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void openCamera(SurfaceTexture surface) {
        int facing = AppPrefs.getCameraPosition(getContext());
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    camera.setDisplayOrientation(getDisplayOrientation(info));
                    camera.setPreviewTexture(surface);
                    camera.startPreview();
                } catch (Exception e) {
                    // The camera is busy, disabled or not permitted: the window stays empty.
                    Logger.logErrorWithError(TAG, "openCamera", e);
                    releaseCamera();
                }
                return;
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Turns the preview upright for the current screen rotation; the front camera is mirrored.
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
