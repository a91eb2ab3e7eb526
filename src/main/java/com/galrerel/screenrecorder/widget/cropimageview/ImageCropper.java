/*
 * Launches the system picker or the camera for a result. The caller tells the two apart by their
 * request codes and reads either the picked URI or the file it supplied.
 */
package com.galrerel.screenrecorder.widget.cropimageview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Starts the image sources for a background or avatar picture. The picked image comes back with
 * request code 9162 and its URI in the result data; the camera photo comes back with request code
 * 9163 and is written to the URI the caller passed.
 */
public class ImageCropper {

    public static final int REQUEST_PICK = 9162;

    public static final int REQUEST_CAPTURE = 9163;

    /**
     * Lets the user pick an existing image.
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any app that can return image content may answer.
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Lets the camera take a photo into output. A file URI is handed to the camera through the
     * app's file provider, because other apps may not be given file URIs.
     */
    public static void startCrop(Activity activity, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if ("file".equals(output.getScheme())) {
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws.
            output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider",
                    new File(output.getPath()));
            // Lets the camera app write to the content URI; URIs that are not file URIs are passed
            // on without these grants.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }
}
