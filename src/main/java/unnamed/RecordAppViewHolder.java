/*
 * Caches the icon and name views of a row and binds an AppInfo to them by asking AppLauncher for
 * the package's icon and label. It is a plain holder rather than a RecyclerView one, and a
 * successful bind writes the resolved label back into the AppInfo.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.makeramen.roundedimageview.RoundedImageView;

public class RecordAppViewHolder {

    public RoundedImageView iconView;
    public TextView nameView;

    public RecordAppViewHolder(View convertView) {
        iconView = ViewFinder.findView(convertView,R.id.item_can_record_app_icon);
        nameView = ViewFinder.findView(convertView,R.id.item_can_record_app_name);
    }

    public void bind(Context context, AppInfo appInfo){
        Drawable drawable = AppLauncher.getAppIcon(context,appInfo.getPackageName());
        // Icon and name are resolved only when the package icon resolves. Otherwise the views show
        // no icon and appInfo's name, which is unchanged.
        if(drawable!=null){
            iconView.setImageDrawable(drawable);
            String appName = AppLauncher.getAppLabel(context,appInfo.getPackageName());
            nameView.setText(appName);
            // Later reads of appInfo.getName() return the label resolved here.
            appInfo.setName(appName);
        }else{
            iconView.setImageDrawable(null);
            nameView.setText(appInfo.getName());
        }
    }
}
