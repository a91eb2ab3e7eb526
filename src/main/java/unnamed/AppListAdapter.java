/*
 * Feeds a list widget from an AppInfo list using three row kinds chosen per position: an app row,
 * an add row for null entries, and a desktop row for the entry whose package is this app's own.
 * getView fetches the item, builds or recycles its row through getItemView, then calls replaceApp
 * with that item. The list is held by reference, not copied, so setApps swaps it and asks for a
 * redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppInfo> apps;
    private LayoutInflater inflater;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        this.inflater = LayoutInflater.from(this.context);
    }

    public ArrayList<AppInfo> getApps() {
        return apps;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps == null ? null : apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows its position, not its app, when the
        // list changes.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType can return: 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end are clamped to the last index; with 4 apps, position 6 reads
        // index 3. A null entry gives 1, a package equal to the context's package ignoring case
        // gives 2, anything else 0.
        position = position >= apps.size() ? apps.size()-1 : position;
        final AppInfo app = apps.get(position);
        if (app == null) {
            return 1;
        }
        return app.getPackageName().equalsIgnoreCase(context.getPackageName()) ? 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppInfo app = (AppInfo) getItem(position);
        final View itemView = getItemView(position, convertView, parent, app);
        // Because app came from this list, the swap changes it only when an earlier entry shares
        // app's package name.
        replaceApp(app);
        return itemView;
    }

    /**
     * The tag casts below hold because the widget only hands back a convertView of the same view
     * type that this branch created.
     */
    View getItemView(int position, View convertView, ViewGroup parent, AppInfo app) {
        if (getItemViewType(position) == 0) {
            RecordAppViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_can_record, parent, false);
                holder = new RecordAppViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordAppViewHolder) convertView.getTag();
            }
            holder.bind(context, app);
        } else if (getItemViewType(position) == 1){
            AddRecordItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_can_record_add, parent, false);
                holder = new AddRecordItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AddRecordItemHolder) convertView.getTag();
            }
            holder.bind(context);
        } else if (getItemViewType(position) == 2){
            RecordDesktopHolder holder;
            if (convertView == null) {
                // Desktop rows share the add row's layout but get their own holder.
                convertView = inflater.inflate(R.layout.item_can_record_add, parent, false);
                holder = new RecordDesktopHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordDesktopHolder) convertView.getTag();
            }
            holder.bind(context);
        }
        return convertView;
    }

    public void setApps(ArrayList<AppInfo> apps) {
        this.apps = apps;
        // Triggers the widget to query counts and rows again.
        notifyDataSetChanged();
    }

    /**
     * Scans the list for the first non-null entry whose package equals app's ignoring case and
     * puts app at that index; returning straight after the change ends the loop before it iterates
     * the altered list. A null list, a null app or no match leaves everything unchanged.
     */
    public void replaceApp(AppInfo app) {
        if (apps != null && app != null) {
            int index = 0;
            for (AppInfo item : apps) {
                if (item != null && item.getPackageName().equalsIgnoreCase(app.getPackageName())) {
                    apps.remove(index);
                    apps.add(index, app);
                    return;
                }
                ++index;
            }
        }
    }
}
