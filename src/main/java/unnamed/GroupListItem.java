/*
 * A row type that ListItemViewHolder treats as a header; it stores an expanded flag.
 */
package unnamed;

/**
 * The header row of a group of child rows.
 */
public abstract class GroupListItem extends ListItem {

    private boolean expanded;

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
