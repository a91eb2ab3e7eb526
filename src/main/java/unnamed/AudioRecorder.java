/*
 * Adds a pause flag on top of Recorder, set alongside the inherited mediaRecorder's pause and
 * resume.
 */
package unnamed;

import android.content.Context;

/**
 * Record engine 1: like engine 0, and the recording can be paused and resumed.
 */
public class AudioRecorder extends Recorder {

    private boolean paused = false;

    public AudioRecorder(Context context) {
        super(context);
    }

    public void pause() {
        mediaRecorder.pause();
        paused = true;
    }

    public void resume() {
        mediaRecorder.resume();
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void stop() {
        // Cleared before stopping, so isPaused reads false afterwards even if super.stop throws.
        paused = false;
        super.stop();
    }
}
