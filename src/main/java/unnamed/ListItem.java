/*
 * Defines a list row that supplies its own layout, view holder and binding, so an adapter can hand
 * each of these steps to the row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * One row of a VideoListEvents adapter. The row's layout id is its view type, and the row makes
 * and binds its own view holder.
 */
public abstract class ListItem {

    public abstract int getLayoutId();

    public abstract RecyclerView.ViewHolder createViewHolder(VideoListEvents events, LayoutInflater inflater, ViewGroup parent);

    /**
     * A full bind: the same as a bind with no payloads.
     */
    public void bindViewHolder(VideoListEvents events, RecyclerView.ViewHolder vh, int position) {
        // Subclasses override only the four-argument form. An empty payload list there means the
        // whole row is rebound.
        bindViewHolder(events, vh, position, Collections.emptyList());
    }

    /**
     * The default binds nothing.
     */
    public void bindViewHolder(VideoListEvents events, RecyclerView.ViewHolder vh, int position, List payloads) {
    }
}
