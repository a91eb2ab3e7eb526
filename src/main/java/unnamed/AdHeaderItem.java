/*
 * Binds the ad header layout to a ListItemViewHolder that receives the list's VideoListEvents.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.criminal.screenrecorder.R;

/**
 * The ad row a VideoListEvents adapter shows first while its header is on.
 */
public class AdHeaderItem extends ListItem {

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_ad_header;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(VideoListEvents events, LayoutInflater inflater, ViewGroup parent) {
        // The third argument is false, so parent lends layout params but the RecyclerView does the
        // attaching.
        return new ListItemViewHolder(inflater.inflate(getLayoutId(), parent, false), events);
    }
}
