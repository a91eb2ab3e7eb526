/*
 * Shows app entries in a RecyclerView with one row layout, filling each row's label and icon
 * through two tasks run on a shared executor instead of during binding. The list is kept as a
 * small synchronized store: replaceApps copies the input at construction, and addApp and removeApp
 * edit it under the lock. Clicks from each holder pass through the adapter to the listener set
 * with setListener, if any. No notify call is made on edits, so callers are left to issue one.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class NotAddedAppAdapter extends RecyclerView.Adapter implements ClickableViewHolder.OnItemClickListener{

    private List<AppInfo> apps;
    private OnItemClickListener listener;
    /**
     * Guards structural changes to apps; reads such as getItemCount and getApp do not take it.
     */
    protected final Object lock = new Object();

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int adapterPos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // The cast holds because createNotAddedViewHolder is the only factory used.
        bindNotAddedApp((AppViewHolder) viewHolder, index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createNotAddedViewHolder(viewGroup, i);
    }

    /**
     * Entries are copied, so later changes to the caller's list do not reach the adapter; null
     * gives an empty list.
     */
    public NotAddedAppAdapter(List<AppInfo> apps) {
        initApps(apps);
    }

    public NotAddedAppAdapter() {
        this(null);
    }

    private void initApps(List<AppInfo> apps) {
        replaceApps(apps);
    }

    @Override
    public int getItemCount() {
        // Never null, since every constructor path allocates the list in replaceApps.
        return getApps().size();
    }

    public AppViewHolder createNotAddedViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemView(R.layout.item_rv_not_added_app, parent);
        AppViewHolder viewHolder = new AppViewHolder(view);
        // The adapter registers itself, so each row click passes through onItemClick below.
        viewHolder.setItemClickListener(this);
        return viewHolder;
    }

    public void bindNotAddedApp(AppViewHolder viewHolder, int i) {
        AppInfo appInfo = getApp(i);
        RoundedImageView logoView = viewHolder.getLogoView();
        TextView nameView = viewHolder.getNameView();

        // Each bind starts a label task and an icon task on ExecutorHolder.executor, each given
        // the package name and its target view, so binding returns without waiting for either
        // lookup.
        AppLabelLoader labelLoaderTask = new AppLabelLoader(nameView.getContext(), appInfo.getPackageName(), nameView);
        labelLoaderTask.executeOnExecutor(ExecutorHolder.executor);
        AppIconLoader logoLoaderTask = new AppIconLoader(logoView.getContext(), appInfo.getPackageName(), logoView);
        logoLoaderTask.executeOnExecutor(ExecutorHolder.executor);
    }


    @Override
    public void onItemClick(final View view, final int position, final int adapterPos) {
        // Without a listener the click is dropped.
        if (getListener() != null) {
            getListener().onItemClick(view, position, adapterPos);
        }
    }

    protected View inflateItemView(final int resource, final ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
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
     * The list object is cleared and refilled rather than replaced; entries are copied as given,
     * null ones included.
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
            }
        }
    }

    /**
     * Returns the live list, so changes made through it skip the lock.
     */
    protected List<AppInfo> getApps() {
        return apps;
    }


    /**
     * Negative positions are ignored; a position above the size throws IndexOutOfBoundsException.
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
     * Returns null for a negative position, otherwise the removed entry; a position at or past the
     * size throws.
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
