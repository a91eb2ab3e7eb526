/*
 * Builds pieces of file names: a local time stamp and an extension test that ignores case.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names: time stamps and extensions.
 */
public class FileNameUtils {

    /**
     * The current local time, usable in a file name, e.g. "20240131_235959".
     */
    public static String currentTimestamp() {
        // Locale.US keeps the digits ASCII whatever the device language. A new formatter is made
        // per call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Whether the file name ends with "." and the extension, ignoring case.
     */
    public static boolean hasExtension(File file, String extension) {
        // The dot is added here, so pass "mp4", not ".mp4"; "a.MP4" then matches.
        return file.getName().toLowerCase(Locale.US).endsWith("." + extension.toLowerCase(Locale.US));
    }
}
