/*
 * Shows app entries in a RecyclerView, one row layout for all of them, with each row's icon and
 * label looked up synchronously through AppLauncher by package name. The adapter keeps its own
 * list, filled by replaceApps at construction and edited by addApp and removeApp under a shared
 * lock, while getItemCount and binding read that same list. Every view holder reports clicks to
 * the adapter, which passes them on to the listener set with setListener, if any. List changes
 * make no notify call, so callers are left to issue the matching notify after addApp or removeApp.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddedAppAdapter extends RecyclerView.Adapter implements ClickableViewHolder.OnItemClickListener{

    private List<AppInfo> apps;
    private OnItemClickListener listener;
    /**
     * Guards structural changes to apps in replaceApps, addApp and removeApp; reads such as
     * getItemCount and getApp do not take it.
     */
    protected final Object lock = new Object();

    /**
     * Clicks leave the adapter through this callback, with position and adapterPos passed on
     * exactly as the view holder reported them.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int adapterPos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The cast holds because createAddedViewHolder is the only factory used, whatever the view
        // type.
        bindAddedApp((RecentAppViewHolder) viewHolder, index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAddedViewHolder(viewGroup, i);
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not reach it; null gives an empty list.
     */
    public AddedAppAdapter(List<AppInfo> apps) {
        initApps(apps);
    }

    public AddedAppAdapter() {
        this(null);
    }

    private void initApps(List<AppInfo> apps) {
        replaceApps(apps);
    }

    @Override
    public int getItemCount() {
        // The list cannot be null here, because both constructors run replaceApps, which allocates
        // it.
        return getApps().size();
    }

    public RecentAppViewHolder createAddedViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(R.layout.item_rv_added_app, parent);
        RecentAppViewHolder viewHolder = new RecentAppViewHolder(view);
        // Registering the adapter itself routes each row click through onItemClick below.
        viewHolder.setItemClickListener(this);
        return viewHolder;
    }

    public void bindAddedApp(RecentAppViewHolder viewHolder, int i) {
        AppInfo appInfo = getApp(i);
        RoundedImageView logoView = viewHolder.getLogoView();
        TextView nameView = viewHolder.getNameView();

        // Both lookups run on the binding thread, every time a row is bound.
        Drawable icon = AppLauncher.getAppIcon(logoView.getContext(), appInfo.getPackageName());
        logoView.setImageDrawable(icon);
        String name = AppLauncher.getAppLabel(nameView.getContext(), appInfo.getPackageName());
        nameView.setText(name);
    }

    @Override
    public void onItemClick(final View view, final int position, final int adapterPos) {
        // Without a listener the click is dropped.
        if (getListener() != null) {
            getListener().onItemClick(view, position, adapterPos);
        }
    }

    protected View inflateItemView(final int resource, final ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }



    protected AppInfo getApp(int index) {
        return getApps().get(index);
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    /**
     * The existing list object is cleared and refilled rather than replaced; removeAll with a
     * singleton null strips every null entry, so input [a, null, b] leaves [a, b].
     */
    protected void replaceApps(List<AppInfo> apps) {
        synchronized (lock) {
            if (this.apps == null) {
                this.apps = new ArrayList<>();
            } else {
                this.apps.clear();
            }
            if (apps != null) {
                this.apps.addAll(apps);
                this.apps.removeAll(Collections.singleton(null));
            }
        }
    }

    public List<AppInfo> getApps() {
        return apps;
    }


    /**
     * Negative positions are ignored; a position above the current size makes ArrayList.add throw
     * IndexOutOfBoundsException.
     */
    public void addApp(int position, AppInfo app) {
        synchronized (lock) {
            if (position < 0){
                return;
            }
            getApps().add(position, app);
        }
    }

    /**
     * Returns null without change for a negative position, otherwise the removed entry; a position
     * at or past the size throws.
     */
    public AppInfo removeApp(int position) {
        synchronized (lock) {
            if (position < 0){
                return null;
            }
            return getApps().remove(position);
        }
    }

}
