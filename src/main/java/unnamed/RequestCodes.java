package unnamed;

import android.Manifest;
import android.os.Build;

/**
 * Permission requests.
 */
public class RequestCodes {

    /**
     * The runtime permissions asked for at start: storage, microphone and camera. From Android 13
     * (API 33) the storage permission is the one for videos.
     */
    public static final String[] START_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA}
            : new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA};
}
