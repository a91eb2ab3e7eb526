/*
 * Turns taps on a list row into position callbacks on the VideoListEvents listeners, leaving out
 * header rows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a ListItem row. A click on the row goes to the adapter's click listener, a long click
 * to its long click listener while options are enabled, each with the adapter position. Group
 * rows are headers and pass neither on.
 */
public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected VideoListEvents events;

    public ListItemViewHolder(View v, VideoListEvents events) {
        super(v);
        this.events = events;
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The null checks let a holder made without events, or without a listener set, ignore
        // taps.
        if (events != null && events.clickListener != null && !isGroupRow()) {
            events.clickListener.onVideoClick(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (events != null && events.optionEnabled && events.longClickListener != null && !isGroupRow()) {
            events.longClickListener.onVideoLongClick(getAdapterPosition());
            // Returning true consumes the long click so no plain click follows. Returning false
            // lets the view handle it normally.
            return true;
        }
        return false;
    }

    private boolean isGroupRow() {
        // Looks the row up again by position at tap time instead of caching its type when bound.
        return events.getItem(getAdapterPosition()) instanceof GroupListItem;
    }
}
