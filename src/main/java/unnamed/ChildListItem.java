/*
 * Stores a row's group link; it stays null until setParent is called, and nothing here checks it.
 */
package unnamed;

/**
 * A row that belongs to a group. A child with a parent is shown right after its group's row; the
 * adapter's selection applies to child rows only.
 */
public abstract class ChildListItem extends ListItem {

    private GroupListItem parent;

    public GroupListItem getParent() {
        return parent;
    }

    public void setParent(GroupListItem parent) {
        this.parent = parent;
    }
}
