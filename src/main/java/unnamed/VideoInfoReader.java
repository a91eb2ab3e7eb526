/*
 * Singleton that turns a path into a VideoInfo holding the file's length in bytes and
 * last-modified time in milliseconds.
 */
package unnamed;

import com.galrerel.screenrecorder.model.VideoInfo;

import java.io.File;

/**
 * Reads the size and last-modified date of a video file.
 */
public class VideoInfoReader {

    private static VideoInfoReader instance;

    public static synchronized VideoInfoReader getInstance() {
        if (instance == null) {
            instance = new VideoInfoReader();
        }
        return instance;
    }

    /**
     * Null when the path is not a file that can be read.
     */
    public VideoInfo getVideoInfo(String path) {
        File file = new File(path);
        // Directories, missing files and unreadable files all give null.
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        return new VideoInfo(file.length(), file.lastModified());
    }
}
