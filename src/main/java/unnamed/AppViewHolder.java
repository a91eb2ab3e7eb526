/*
 * Finds the rounded logo view and name view of an app row once at construction and exposes them
 * through getters for the adapter to fill, while taps reach listeners through ClickableViewHolder.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.makeramen.roundedimageview.RoundedImageView;

public class AppViewHolder extends ClickableViewHolder {
    private RoundedImageView logoView;
    private TextView nameView;

    public AppViewHolder(View convertView) {
        super(convertView);
        logoView = ViewFinder.findView(convertView,R.id.ImageView_AppLogo);
        nameView = ViewFinder.findView(convertView,R.id.TextView_AppName);
    }

    public RoundedImageView getLogoView() {
        return logoView;
    }

    public TextView getNameView() {
        return nameView;
    }

}
