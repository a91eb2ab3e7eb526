/*
 * Drives a view pager with fragment pages built from a Column list: position 0 becomes a
 * RecordFragment and position 1 a VideoListFragment, each given its Column, while icons and titles
 * per position feed a PagerSlidingTabStrip. getItemPosition returns POSITION_NONE, so the pager
 * rebuilds its pages on every notifyDataSetChanged. getCachedFragment reads the base class's
 * private fragment list to reach pages already created without going through the pager.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.Column;
import com.astuetz.PagerSlidingTabStrip;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ColumnPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider{

    private ArrayList<Column> columns;

    public ColumnPagerAdapter(FragmentManager supportFragmentManager, ArrayList<Column> columns) {
        super(supportFragmentManager);
        this.columns = columns;
    }


    /**
     * Returns null when the field "mFragments" is not found, when it cannot be read, or when the position
     * is outside its list; any exception is caught.
     */
    public Fragment getCachedFragment(int position) {
        try {
            // reads the adapter's private fragment list by reflection
            Field mFragmentsField = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            mFragmentsField.setAccessible(true);
            // An unchecked cast whose validity depends on the field's type inside the support
            // library.
            ArrayList<Fragment> fragments = (ArrayList<Fragment>) mFragmentsField.get(this);
            // Indexes in that list follow pager positions; negative or too-large positions give
            // null.
            if (fragments.size() > position && position >= 0) {
                return fragments.get(position);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // The column is read before the switch, so a position beyond the list throws even in the
        // default case; positions other than 0 and 1 return null.
        Column column = columns.get(position);
        switch (position) {
            case 0:
                return RecordFragment.newInstance(column);
            case 1:
                return VideoListFragment.newInstance(column);
            default:
                return null;
        }
    }

    @Override
    public int getPageIconResId(int position) {
        switch (position) {
            case 0:
                return R.drawable.main_ic_record;
            case 1:
                return R.drawable.main_ic_videos;
            default:
                // 0 means no icon resource for that position.
                return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty name is returned as "".
        String title = columns.get(position).getName();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return "";
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Telling the pager that no page keeps its position makes it destroy and recreate them
        // after each data change.
        return POSITION_NONE;
    }
}
