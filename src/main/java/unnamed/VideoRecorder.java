/*
 * Record engine that adds nothing to Recorder's stop-and-start cycle.
 */
package unnamed;

import android.content.Context;

/**
 * Record engine 0: recording stops and starts, without pause.
 */
public class VideoRecorder extends Recorder {

    public VideoRecorder(Context context) {
        super(context);
    }
}
