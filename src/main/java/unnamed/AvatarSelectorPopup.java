/*
 * Shows a full-screen popup that offers two ways to get an image: capture into a newly created
 * file whose Uri goes to the cropper, or pick an existing image through the cropper. Each of the
 * two choices, and a tap on the popup's outer layout, dismisses the popup. The file made for
 * capture is kept so the caller can read it later through getCaptureFile.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.galrerel.screenrecorder.widget.cropimageview.ImageCropper;

import java.io.File;

public class AvatarSelectorPopup extends BasePopup implements View.OnClickListener {
    private static final String TAG = "pg";
    private LinearLayout avatarPopupLayout;
    private TextView captureButton;
    private TextView pickButton;
    /**
     * Null until a capture file is created; a failed creation leaves the previous value in place.
     */
    private File captureFile;

    /**
     * Fills the inherited activity and contentView fields, wires the outer layout and both buttons
     * to this listener, then sizes the window to fill its parent.
     */
    @SuppressWarnings("deprecation")
    public AvatarSelectorPopup(Activity activity) {
        super.activity = activity;
        super.contentView = LayoutInflater.from(super.activity).inflate(R.layout.popup_avatar_selector, null);

        avatarPopupLayout = ViewFinder.findView(contentView, R.id.select_avatar_popup);
        avatarPopupLayout.setOnClickListener(this);

        captureButton = ViewFinder.findView(contentView, R.id.select_avatar_capture);
        captureButton.setOnClickListener(this);

        pickButton = ViewFinder.findView(contentView, R.id.select_avatar_pick);
        pickButton.setOnClickListener(this);

        super.setContentView(contentView);
        super.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        super.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        super.setFocusable(true);
        super.setTouchable(true);
        super.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting above can dismiss the
        // window.
        super.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_avatar_capture:
                try {
                    // If creation fails, the exception is only printed and nothing is started.
                    captureFile = FileUtils.createImageFile();
                    ImageCropper.startCrop(activity, Uri.fromFile(captureFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;

            case R.id.select_avatar_pick:
                ImageCropper.pickImage(activity);
                dismiss();
                break;

            // The outer layout fills the window, so a tap outside the two buttons just closes the
            // popup.
            case R.id.select_avatar_popup:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Returns the file from the most recent successful capture choice, or null if there has been
     * none.
     */
    public File getCaptureFile() {
        return captureFile;
    }
}
