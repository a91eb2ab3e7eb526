/*
 * Feeds a RecyclerView from a flat list of ListItem rows, with an optional ad header at position 0
 * and an optional ad footer after the last row. Every position-based method maps adapter positions
 * onto the list through getItem, which subtracts one while the header shows. Selection is a sorted
 * set of adapter positions that sets each row's activated state on bind; setItems, clearItems and
 * removeSelectedItems clear it, and row-count changes are reported to the selection listener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * RecyclerView adapter over ListItem rows. Each row's layout id is its view type, and the row makes
 * and binds its own holder. A child row that has a parent group is preceded by that group's row.
 * An ad header and an ad footer row can be shown around the rows. Selection holds adapter
 * positions of child rows that are not ad rows; the edit mode is for the rows to read.
 */
public class VideoListEvents<T extends ListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String STATE_SELECTED_POSITIONS = "state_selected_positions";

    /**
     * Set when the adapter is attached to a RecyclerView.
     */
    protected RecyclerView recyclerView;

    /**
     * The rows, group rows included; the ad header and footer are not in it.
     */
    private final List<ListItem> items = new ArrayList<>();
    /**
     * Sorted, so getSelectedPositions comes out ascending and removeSelectedItems can walk it
     * backwards.
     */
    private final TreeSet<Integer> selectedPositions = new TreeSet<>();
    private final AdHeaderItem headerItem = new AdHeaderItem();
    private final AdFooterItem footerItem = new AdFooterItem();
    private boolean showHeader;
    private boolean showFooter;
    private int mode;

    boolean optionEnabled;
    VideoClickListener clickListener;
    VideoLongClickListener longClickListener;
    VideoSelectionListener selectionListener;

    public interface VideoClickListener {
        /**
         * Returns true when the click was consumed.
         */
        boolean onVideoClick(int position);
    }

    public interface VideoLongClickListener {
        void onVideoLongClick(int position);
    }

    public interface VideoSelectionListener {
        /**
         * Called with the adapter's item count whenever it changes.
         */
        void updateEmptyView(int itemCount);
    }

    /**
     * The listener object is taken as each of the listener interfaces it implements.
     */
    public VideoListEvents(List<T> items, Object listener) {
        // Each check is separate, so one object can serve as any mix of the three listeners, and
        // the ones it doesn't implement stay null.
        if (listener instanceof VideoClickListener) {
            clickListener = (VideoClickListener) listener;
        }
        if (listener instanceof VideoLongClickListener) {
            longClickListener = (VideoLongClickListener) listener;
        }
        if (listener instanceof VideoSelectionListener) {
            selectionListener = (VideoSelectionListener) listener;
        }
        addRows(items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Null for a position outside the list.
     */
    public ListItem getItem(int position) {
        // With the header shown, position p maps to index p-1: with 3 rows and both ad rows,
        // positions 1 to 3 are rows and 4 is the footer.
        if (showHeader) {
            if (position == 0) return headerItem;
            position--;
        }
        if (position >= 0 && position < items.size()) return items.get(position);
        if (showFooter && position == items.size()) return footerItem;
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size() + (showHeader ? 1 : 0) + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A row's layout id doubles as its view type, so all rows with one layout share one kind
        // of holder.
        return getItem(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the view type arrives here, so the first row now in the adapter with that layout
        // makes the holder; a type no current row has throws.
        for (int position = 0; position < getItemCount(); position++) {
            ListItem item = getItem(position);
            if (item.getLayoutId() == viewType) {
                return item.createViewHolder(this, inflater, parent);
            }
        }
        throw new IllegalArgumentException("No item has the view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItem(position).bindViewHolder(this, holder, position);
        // Set on every bind, so a recycled holder drops the selected state of its previous
        // position.
        holder.itemView.setActivated(selectedPositions.contains(position));
    }

    /**
     * Without payloads this is a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // A partial bind hands the payloads to the row, and the activated state is refreshed here
        // as well.
        getItem(position).bindViewHolder(this, holder, position, payloads);
        holder.itemView.setActivated(selectedPositions.contains(position));
    }

    /**
     * Replaces the rows and clears the selection.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        // Old positions would point at other rows after the swap, hence the cleared selection.
        selectedPositions.clear();
        addRows(items);
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void clearItems() {
        items.clear();
        selectedPositions.clear();
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void setShowHeader(boolean showHeader) {
        // Nothing is notified when the value is unchanged.
        if (this.showHeader == showHeader) return;
        this.showHeader = showHeader;
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void setShowFooter(boolean showFooter) {
        if (this.showFooter == showFooter) return;
        this.showFooter = showFooter;
        notifyDataSetChanged();
        notifyCountChanged();
    }

    /**
     * While options are off, long clicks are not passed on.
     */
    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public void setMode(int mode) {
        // A full rebind lets every row redraw for the new mode.
        this.mode = mode;
        notifyDataSetChanged();
    }

    public int getEditMode() {
        return mode;
    }

    /**
     * Selects or deselects a child row other than an ad row; other positions are ignored.
     */
    public void toggleItem(int position) {
        if (!isSelectable(position)) return;
        // TreeSet.remove returns false when the position was not selected, so one call both tests
        // and deselects.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Selects every child row of the given view types, or every child row when none is given; ad
     * rows are never selected.
     */
    public void selectItems(Integer[] types) {
        // An empty array matches every type: for a group row followed by two video rows, it
        // selects both videos and not the group.
        List<Integer> typeList = Arrays.asList(types);
        for (int position = 0; position < getItemCount(); position++) {
            if (isSelectable(position) && (typeList.isEmpty() || typeList.contains(getItemViewType(position)))) {
                // Positions already selected stay; nothing is removed here.
                selectedPositions.add(position);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Ascending adapter positions.
     */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selectedPositions);
    }

    public List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        for (Integer position : selectedPositions) {
            ids.add(getItemId(position));
        }
        return ids;
    }

    /**
     * Removes the selected rows, then every group row left without videos (ad rows don't count),
     * and clears the selection.
     */
    public void removeSelectedItems() {
        // Working from the highest position down keeps the lower indices still to remove valid;
        // each adapter position becomes a list index by subtracting the header row.
        List<Integer> positions = getSelectedPositions();
        for (int i = positions.size() - 1; i >= 0; i--) {
            int index = positions.get(i) - (showHeader ? 1 : 0);
            if (index >= 0 && index < items.size()) {
                items.remove(index);
            }
        }
        boolean videosAfter = false;
        // Walking backwards, videosAfter tells whether a non-ad row lies between a group row and
        // the next group. [G1, V1, G2, V2] with V2 selected becomes [G1, V1, G2]; then G2 has
        // nothing after it and goes, while G1 keeps V1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof GroupListItem) {
                if (!videosAfter) {
                    items.remove(i);
                }
                videosAfter = false;
            } else if (!isAdRow(i + (showHeader ? 1 : 0))) {
                videosAfter = true;
            }
        }
        // Positions have shifted after the removals, so the old selection is dropped.
        selectedPositions.clear();
        notifyDataSetChanged();
        notifyCountChanged();
    }

    /**
     * Counts the rows of the given view types, or all rows when none is given; ad rows among the
     * videos are left out, as selectItems leaves them out.
     */
    public int countItemsOfType(Integer[] types) {
        List<Integer> typeList = Arrays.asList(types);
        int count = 0;
        for (int position = 0; position < getItemCount(); position++) {
            // With no types given, group rows and a shown ad header or footer are counted as well.
            if ((typeList.isEmpty() || typeList.contains(getItemViewType(position))) && !isAdRow(position)) {
                count++;
            }
        }
        return count;
    }

    public void saveState(Bundle outState) {
        // Positions are saved, not rows, so after restoreState they name the same rows only if the
        // same rows are set again.
        outState.putIntegerArrayList(STATE_SELECTED_POSITIONS, new ArrayList<>(selectedPositions));
    }

    public void restoreState(Bundle savedInstanceState) {
        ArrayList<Integer> positions = savedInstanceState.getIntegerArrayList(STATE_SELECTED_POSITIONS);
        selectedPositions.clear();
        // A bundle without the key restores an empty selection.
        if (positions != null) {
            selectedPositions.addAll(positions);
        }
        notifyDataSetChanged();
    }

    private void addRows(List<T> newItems) {
        if (newItems == null) return;
        for (T item : newItems) {
            // The parent row is put before each child whose getParent is non-null, keeping the
            // input order: [a, b] where only b has parent P gives [a, P, b].
            if (item instanceof ChildListItem && ((ChildListItem) item).getParent() != null) {
                items.add(((ChildListItem) item).getParent());
            }
            items.add(item);
        }
    }

    private boolean isSelectable(int position) {
        // Only child rows can be selected; group rows, the ad header and footer, and video rows
        // showing an ad cannot.
        return getItem(position) instanceof ChildListItem && !isAdRow(position);
    }

    /**
     * A video row that shows an ad holds no video to select or delete.
     */
    private boolean isAdRow(int position) {
        ListItem item = getItem(position);
        return item instanceof VideoAdapter.VideoItem && ((VideoAdapter.VideoItem) item).isAdShown();
    }

    private void notifyCountChanged() {
        // Reports the full adapter count, ad header and footer included.
        if (selectionListener != null) {
            selectionListener.updateEmptyView(getItemCount());
        }
    }
}
