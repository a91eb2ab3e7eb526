/*
 * Records the screen into mp4 files through one media projection that outlives single recordings.
 * Calls go in order: prepare keeps the consent result, configure builds a prepared MediaRecorder
 * and picks the file, start takes the projection if none is held and points a virtual display at
 * the recorder's surface, stop finishes the file but keeps projection and display, and release
 * frees all three. The recorder, display and projection fields are shared with subclasses and are
 * null until made and after release.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.galrerel.screenrecorder.model.AppInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen through a MediaProjection: a VirtualDisplay draws into the surface of a
 * MediaRecorder, which writes an mp4 under StorageUtils.getDefaultDirectory()/<package name>/.
 * VideoRecorder (engine 0) and AudioRecorder (engine 1) are the two engines.
 */
public abstract class Recorder {

    private static final String TAG = "Recorder";

    /**
     * Device models on which engine 1 is chosen by AppPrefs.setRecordMode. None is known here.
     */
    public static final String[] DEVICE_MODELS = new String[]{};

    protected Context context;

    protected MediaProjection projection;

    protected VirtualDisplay virtualDisplay;

    protected MediaRecorder mediaRecorder;

    private Intent projectionData;

    /**
     * Stays RESULT_CANCELED until prepare stores the consent's real result code.
     */
    private int projectionResultCode = Activity.RESULT_CANCELED;

    private MediaProjection.Callback projectionCallback;

    /**
     * The file of the latest configure; stop deletes it when the recorder fails to finish it.
     */
    private File videoFile;

    /**
     * Output size after the landscape swap; start sizes the virtual display with it too, so
     * display and encoder agree.
     */
    private int videoWidth;

    private int videoHeight;

    private int density;

    private boolean recording = false;

    /**
     * Made while the service is constructed, before it has a base context, so system services are
     * looked up later.
     */
    public Recorder(Context context) {
        this.context = context;
    }

    /**
     * Keeps the consent result and releases what an earlier consent gave, which the system may
     * have stopped. The projection is taken from it on the next start, once the service runs in
     * the foreground, and is kept until release or the next consent.
     */
    public void prepare(Intent data, int resultCode) {
        // release also stops any projection taken from the previous consent, so two projections
        // never run at once.
        release();
        projectionData = data;
        projectionResultCode = resultCode;
    }

    /**
     * Sets up the MediaRecorder: the size from AppPrefs (swapped for landscape), encoder, fps,
     * bitrate and microphone from AppPrefs, and a new file named by the time in the folder of the
     * package. The screen size is not needed: the stored resolution already falls back to the
     * window size. Density is the dpi of the virtual display.
     */
    public void configure(AppInfo appInfo, int screenWidth, int screenHeight, int density, boolean landscape) throws IOException {
        this.density = density;
        // Landscape swaps the stored pair: a stored 720 x 1280 becomes a 1280 x 720 video.
        if (landscape) {
            videoWidth = AppPrefs.getRecordHeight(context);
            videoHeight = AppPrefs.getRecordWidth(context);
        } else {
            videoWidth = AppPrefs.getRecordWidth(context);
            videoHeight = AppPrefs.getRecordHeight(context);
        }

        // mkdirs makes the base video folder and the package folder in one call; the name is the
        // local time to the second, formatted with the US locale so the digits are ASCII.
        File dir = new File(StorageUtils.getDefaultDirectory(), appInfo.getPackageName());
        dir.mkdirs();
        videoFile = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");

        // reset returns a recorder left by an earlier recording to its initial state, so it is set
        // up again without a new instance.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        } else {
            mediaRecorder.reset();
        }
        boolean mic = AppPrefs.isMicEnabled(context);
        // MediaRecorder needs its sources before setOutputFormat, and file, size, encoders,
        // bitrate and frame rate after it and before prepare; out of order the calls throw
        // IllegalStateException. Audio source and audio encoder are set together or not at all.
        if (mic) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncoder(AppPrefs.getEncoderOption(context));
        if (mic) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setVideoEncodingBitRate(AppPrefs.getQualityOption(context));
        mediaRecorder.setVideoFrameRate(AppPrefs.getFpsOption(context));
        // getSurface gives the input surface only after prepare has succeeded, so start depends on
        // this call.
        mediaRecorder.prepare();
        Logger.logInfo(TAG, "configure " + videoWidth + "x" + videoHeight + " " + videoFile);
    }

    /**
     * Points the virtual display at the recorder's surface and starts recording. One projection
     * gives one virtual display, so a later recording reuses it with the new size and surface.
     */
    public void start() {
        // The consent is turned into a projection only once; later recordings reuse it until
        // release.
        if (projection == null) {
            MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = projectionManager.getMediaProjection(projectionResultCode, projectionData);
            projectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    Logger.logInfo(TAG, "projection stopped");
                }
            };
            // The callback is registered before any virtual display is made, which newer platform
            // versions require.
            projection.registerCallback(projectionCallback, null);
        }
        if (virtualDisplay == null) {
            // AUTO_MIRROR makes the virtual display show the default display's contents, drawn
            // straight into the encoder's input surface at the configured size and dpi.
            virtualDisplay = projection.createVirtualDisplay("ScreenRecorder", videoWidth, videoHeight, density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        } else {
            // A held display is moved to the new size and to the surface of the newly prepared
            // recorder instead of being made again.
            virtualDisplay.resize(videoWidth, videoHeight, density);
            virtualDisplay.setSurface(mediaRecorder.getSurface());
        }
        // Started only once the display draws into its surface.
        mediaRecorder.start();
        recording = true;
    }

    /**
     * Ends the file. The projection and the virtual display stay for the next recording. A
     * recording that got no frames leaves no valid file, so that file is deleted.
     */
    public void stop() {
        recording = false;
        // The surface is detached before the recorder stops, so the display no longer draws into a
        // surface that stop and reset end.
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
        }
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger.logErrorWithError(TAG, "stop", e);
                if (videoFile != null) {
                    videoFile.delete();
                }
            }
            // reset runs on success and failure alike, leaving the recorder ready for the next
            // configure.
            mediaRecorder.reset();
        }
    }

    /**
     * Frees the recorder, the virtual display and the projection.
     */
    public void release() {
        recording = false;
        // The recorder goes first, then the display that draws into its surface, then the
        // projection both depend on.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            // The callback is removed before stop, so this projection's own stop is not logged
            // through onStop.
            projection.unregisterCallback(projectionCallback);
            projection.stop();
            projection = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public File getVideoFile() {
        return videoFile;
    }
}
