/*
 * Static helpers that map a height to a camcorder quality level, compare free storage to a fixed
 * floor and hand file paths to the media scanner.
 */
package unnamed;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Media capabilities of the device and media-store updates.
 */
public class CameraMediaUtils {

    /**
     * Below this many free bytes, storage counts as short for recording.
     */
    private static final long MIN_STORAGE_SIZE = 100L * 1024L * 1024L;

    /**
     * Whether the device reports a recording profile for the given video height (2160, 1080, 720,
     * 480; anything lower is checked as QVGA).
     */
    public static boolean supportsResolution(int height) {
        int quality;
        // The checks fall from highest to lowest, so 900 selects QUALITY_720P and 300 selects
        // QUALITY_QVGA.
        if (height >= 2160) {
            quality = CamcorderProfile.QUALITY_2160P;
        } else if (height >= 1080) {
            quality = CamcorderProfile.QUALITY_1080P;
        } else if (height >= 720) {
            quality = CamcorderProfile.QUALITY_720P;
        } else if (height >= 480) {
            quality = CamcorderProfile.QUALITY_480P;
        } else {
            quality = CamcorderProfile.QUALITY_QVGA;
        }
        return CamcorderProfile.hasProfile(quality);
    }

    public static boolean hasEnoughStorage() {
        // The floor is 100 MiB, or 104,857,600 bytes; exactly that much counts as enough.
        return DeviceInfo.getAvailableStorageSize() >= MIN_STORAGE_SIZE;
    }

    /**
     * Asks the media scanner to update its entries for the files, added or deleted.
     */
    public static void scanFiles(Context context, File[] files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // A null file becomes an empty path, so the array keeps the same length as the input.
            paths[i] = files[i] != null ? files[i].getPath() : "";
        }
        // No MIME types and no completion callback are given; the scan runs asynchronously.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
