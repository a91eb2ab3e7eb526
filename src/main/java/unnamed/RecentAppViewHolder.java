/*
 * Finds the rounded logo and name views of a recent-app row once, keeping them for the adapter to
 * fill through getters; taps and long presses are routed by ClickableViewHolder.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.makeramen.roundedimageview.RoundedImageView;

public class RecentAppViewHolder extends ClickableViewHolder {
    private RoundedImageView logoView;
    private TextView nameView;

    public RecentAppViewHolder(View convertView) {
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
