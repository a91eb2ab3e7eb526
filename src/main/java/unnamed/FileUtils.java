/*
 * Writes bytes to files and creates image files under the folder StorageUtils names, and formats
 * byte counts as text using binary units. Both file methods need that folder to exist.
 * writeBytesToFile reports failure as false, while createImageFile lets the IOException reach the
 * caller.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Files in the data folder and file sizes for display.
 */
public class FileUtils {

    /**
     * Writes the bytes to the named file in the data folder (StorageUtils.getDataPath), appending
     * or replacing. Returns false if the write fails.
     */
    public static boolean writeBytesToFile(byte[] bytes, String name, boolean append) {
        FileOutputStream out = null;
        try {
            // With append false, an existing file is truncated first. The stream is closed in
            // finally whether or not the write succeeds, and a failed close is only printed, so it
            // does not change the result.
            out = new FileOutputStream(StorageUtils.getDataPath(name), append);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a new empty image file in the data folder for a camera capture, named by the current
     * time.
     */
    public static File createImageFile() throws IOException {
        File file = new File(StorageUtils.getDataDirectory(), "IMG_" + FileNameUtils.currentTimestamp() + ".jpg");
        // The result of createNewFile is not checked. Two captures in the same second get the same
        // name, and the existing file is returned as it is.
        file.createNewFile();
        return file;
    }

    /**
     * A byte count for display, e.g. 1536 gives "1.50 KB".
     */
    public static String formatFileSize(long size) {
        // Thresholds are powers of 1024: 1023 gives "1023 B", 1048576 gives "1.00 MB", and every
        // size from 1024^3 up stays in GB. Locale.US keeps the decimal separator a dot.
        if (size < 1024L) {
            return size + " B";
        } else if (size < 1024L * 1024L) {
            return String.format(Locale.US, "%.2f KB", size / 1024.0);
        } else if (size < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2f MB", size / (1024.0 * 1024.0));
        }
        return String.format(Locale.US, "%.2f GB", size / (1024.0 * 1024.0 * 1024.0));
    }
}
