/*
 * Binder built around a ServiceRecorder that routes recording calls to one of two recorders chosen
 * by the record mode stored in AppPrefs. prepareRecorder rereads that mode into recorderType and
 * creates the needed recorder on first use; configureRecorder, startRecorder and stopRecorder then
 * pass that recorder to the service, so prepareRecorder has to run first. Pause and resume act
 * only in mode 1. The paused flag is kept here, apart from either recorder's own paused state.
 */
package unnamed;

import android.content.Intent;
import android.os.Binder;

import com.galrerel.screenrecorder.RecorderApplication;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.ui.service.ServiceRecorder;

public class RecorderBinder extends Binder {

    private static final String TAG = "oz";

    private VideoRecorder recorder;

    private AudioRecorder mediaRecorder;

    private ServiceRecorder service;

    // 录制模式: 0 使用 VideoRecorder, 1 使用 AudioRecorder
    private int recorderType = 0;

    private boolean paused = false;

    public RecorderBinder(ServiceRecorder serviceRecorder){
        this.service = serviceRecorder;

        // Only the recorder for the mode at construction is created. The other stays null until
        // prepareRecorder needs it.
        if(AppPrefs.getRecordMode(RecorderApplication.getInstance()) == 0) {
            recorder = new VideoRecorder(service);
        }else{
            mediaRecorder = new AudioRecorder(service);
        }
    }

    public VideoRecorder getRecorder() {
        return recorder;
    }

    public AudioRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public void initViews() {
        service.initViews();
        // The flag is set once the service has built its views; stopRecorder clears it when the
        // recorder still reports recording.
        paused = true;
    }

    public void prepareRecorder(Intent videoData, int resultCode){
        // The mode is read again here and may differ from the one the constructor saw, so the
        // recorder for the other mode is created at this point when needed.
        recorderType = AppPrefs.getRecordMode(service);
        if (recorderType == 0) {
            if (recorder == null) {
                recorder = new VideoRecorder(service);
            }
            recorder.prepare(videoData, resultCode);
        } else {
            if (mediaRecorder == null) {
                mediaRecorder = new AudioRecorder(service);
            }
            mediaRecorder.prepare(videoData, resultCode);
        }
    }

    public void configureRecorder(AppInfo appInfo, int screenWidth, int screenHeight, int density, boolean landscape){
        // Uses the mode from the last prepareRecorder call, not the one read at construction.
        if(recorderType == 0){
            service.configureRecorder(this.recorder,appInfo, screenWidth, screenHeight, density, landscape);
        }else{
            service.configureRecorder(this.mediaRecorder,appInfo, screenWidth, screenHeight, density, landscape);
        }
    }

    /**
     * @throws Exception
     */
    public void startRecorder() throws Exception{
        if(recorderType == 0){
            service.startRecorder(this.recorder);
        } else{
            service.startRecorder(this.mediaRecorder);
        }
    }

    public void stopRecorder(boolean isRecording){
        Logger.logInfo(TAG,"stopRecorder");
        if(recorderType == 0){
            // The caller's isRecording lets the stop go through even when the recorder no longer
            // reports recording; this branch expects recorder to exist, which holds after
            // prepareRecorder ran in mode 0 or the constructor saw mode 0.
            if(recorder.isRecording()||isRecording) {
                if(recorder.isRecording()&&paused){
                    paused = false;
                }
                Logger.logInfo(TAG,"stopRecorder 1");
                service.stopRecorder(recorder);
            }
        } else{
            if(mediaRecorder.isRecording()||isRecording){
                if(mediaRecorder.isRecording()&&paused){
                    paused = false;
                }
                Logger.logInfo(TAG,"stopRecorder 2");
                service.stopRecorder(mediaRecorder);
            }
        }

    }

    public void pauseRecorder(){
        Logger.logInfo(TAG,"pauseRecorder");
        // Mode 0 ignores the call, and the recorder's isPaused check keeps a second call from
        // pausing twice; resumeRecorder uses the opposite check.
        if (recorderType==1 && mediaRecorder.isRecording()
                && !mediaRecorder.isPaused()) {
            mediaRecorder.pause();
        }
    }

    public void resumeRecorder(){
        Logger.logInfo(TAG,"resumeRecorder");
        if (recorderType==1 && mediaRecorder.isRecording()
                && mediaRecorder.isPaused()) {
            mediaRecorder.resume();
        }
    }

    /**
     * Releases every recorder that exists, which is both when the mode changed between
     * construction and prepareRecorder.
     */
    public void detachRecorders() {
        if(service != null){

            if(recorder != null){
                service.releaseRecorder(this.recorder);
            }

            if(mediaRecorder != null){
                service.releaseRecorder(this.mediaRecorder);
            }
        }
    }

    public int getRecorderType() {
        return recorderType;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
