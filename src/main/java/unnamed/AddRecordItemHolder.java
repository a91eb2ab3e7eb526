/*
 * Looks up the icon and label views of one row once and fills them with a fixed add icon and the
 * add string; bind needs a Context only to read that string from resources.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;

public class AddRecordItemHolder {

    public ImageView iconView;
    public TextView nameView;

    public AddRecordItemHolder(View convertView) {
        iconView = ViewFinder.findView(convertView,R.id.item_can_record_add_icon);
        nameView = ViewFinder.findView(convertView,R.id.item_can_record_add_name);
    }

    public void bind(Context context){
        iconView.setImageResource(R.drawable.main_add_game_btn);
        nameView.setText(context.getResources().getString(R.string.add));
    }
}
