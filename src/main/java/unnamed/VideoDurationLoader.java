/*
 * Singleton that fills text views with video durations: load tags and clears the view, a
 * background task reads the duration, and the text is posted back to the main looper and set only
 * if the tag still matches.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.TextView;

/**
 * Reads a video's duration with MediaMetadataRetriever off the main thread and shows it in a text
 * view as elapsed time, e.g. 65000 ms as "01:05".
 */
public class VideoDurationLoader {

    private static VideoDurationLoader instance;

    /**
     * Bound to the main looper, so text is set on the UI thread whichever thread posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized VideoDurationLoader getInstance() {
        if (instance == null) {
            instance = new VideoDurationLoader();
        }
        return instance;
    }

    /**
     * The text view is tagged with the path, so a view recycled for another video meanwhile keeps
     * the other video's duration. A duration that can't be read leaves the text empty.
     */
    public void load(Context context, final String path, final TextView textView) {
        // The tag is set before the task starts, so the main-thread check compares against the
        // latest load for this view.
        textView.setTag(path);
        textView.setText("");
        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = readDuration(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(textView.getTag())) {
                            textView.setText(text);
                        }
                    }
                });
            }
        });
    }

    private static String readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata gives milliseconds and whole seconds are formatted: 3725000 ms gives 3725
            // s, shown as "1:02:05". A missing duration makes parseLong throw and leaves the text
            // empty.
            return DateUtils.formatElapsedTime(Long.parseLong(duration) / 1000L);
        } catch (Exception e) {
            return "";
        } finally {
            // release has its own try, so a failure while freeing the retriever never replaces the
            // returned text.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
