/*
 * Wires click and long-click handlers onto a RecyclerView row when the holder is built and
 * forwards each event, with both the layout and the adapter position, to listeners that may be set
 * later.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableViewHolder extends RecyclerView.ViewHolder {

    protected OnItemClickListener itemClickListener;

    /**
     * No setter exists here, so this stays null unless a subclass or same-package code assigns it;
     * long presses are still consumed while it is null.
     */
    protected OnItemLongClickListener itemLongClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ClickableViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still
                // receives clicks.
                if (null != itemClickListener){
                    itemClickListener.onItemClick(v, getLayoutPosition(), getAdapterPosition());
                }
            }
        });


        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != itemLongClickListener) {
                    itemLongClickListener.onItemLongClick(v, getLayoutPosition(), getAdapterPosition());
                }
                // Returns true even without a listener, so a long press never also fires a normal
                // click.
                return true;
            }
        });
    }

    public interface OnItemClickListener{

        void onItemClick(View itemView, int layoutPos, int adapterPos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int layoutPos, int adapterPos);
    }
}
