package unnamed;

import android.Manifest;

/**
 * Permission requests.
 */
public class RequestCodes {

    /**
     * The runtime permissions asked for at start: storage, microphone and camera. The app targets
     * SDK 28, so the mp4 files are written with the storage permission on every API level.
     */
    public static final String[] START_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};
}
