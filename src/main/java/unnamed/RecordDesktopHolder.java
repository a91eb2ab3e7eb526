/*
 * Fills a row's icon and label views with a fixed desktop-recording icon and string, finding the
 * views by the same ids that AddRecordItemHolder uses.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;

public class RecordDesktopHolder {

    public ImageView iconView;
    public TextView nameView;

    public RecordDesktopHolder(View convertView) {
        iconView = ViewFinder.findView(convertView,R.id.item_can_record_add_icon);
        nameView = ViewFinder.findView(convertView,R.id.item_can_record_add_name);
    }

    public void bind(Context context){
        iconView.setImageResource(R.mipmap.ic_record_desktop);
        nameView.setText(context.getResources().getString(R.string.record_desktop));
    }
}
