/*
 * Builds the old data folder path on shared external storage.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The data folder of earlier versions, on the shared storage. Paths stored under it are mapped to
 * StorageUtils' data folder.
 */
public class LegacyStorageUtils {

    /**
     * Ends with a separator, e.g. "/sdcard/ScreenRecorder/data/".
     */
    public static String getDataDirectory() {
        File folder = new File(Environment.getExternalStorageDirectory(), StorageUtils.FOLDER_NAME);
        // getPath drops any trailing separator, so one is appended and callers can concatenate
        // file names directly.
        return new File(folder, "data").getPath() + File.separator;
    }
}
