/*
 * Builds the paths of the app's video folder and data folder, each ending with a separator so file
 * names can be appended directly.
 */
package unnamed;

import android.os.Environment;

import com.galrerel.screenrecorder.jni.JniUtil;

import java.io.File;

/**
 * Where the app keeps its files. Videos go to a folder of the app under the public Movies folder,
 * one sub-folder per recorded package; the app's own data files (avatar and prologue images, the
 * error log) go to its private files folder.
 */
public class StorageUtils {

    static final String FOLDER_NAME = "ScreenRecorder";

    /**
     * The video folder, ending with a separator, e.g. ".../Movies/ScreenRecorder/".
     */
    public static String getDefaultDirectory() {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The separator is appended by hand, since File.getPath drops any trailing one.
        return new File(movies, FOLDER_NAME).getPath() + File.separator;
    }

    /**
     * The data folder, ending with a separator: the files folder of the running app.
     */
    public static String getDataDirectory() {
        return new JniUtil().getFilePath() + File.separator;
    }

    /**
     * The path of the named file in the data folder.
     */
    public static String getDataPath(String name) {
        // Plain concatenation, relying on the trailing separator: a name "log.txt" gives the data
        // folder followed by log.txt.
        return getDataDirectory() + name;
    }
}
