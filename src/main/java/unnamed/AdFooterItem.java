/*
 * Binds the ad footer layout to a ListItemViewHolder that carries the list's VideoListEvents.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.criminal.screenrecorder.R;

/**
 * The ad row a VideoListEvents adapter shows last while its footer is on.
 */
public class AdFooterItem extends ListItem {

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_ad_footer;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(VideoListEvents events, LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching, because the RecyclerView adds the holder's view itself;
        // parent only supplies the layout params.
        return new ListItemViewHolder(inflater.inflate(getLayoutId(), parent, false), events);
    }
}
