package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Pager over five guide pages, each built fresh by GuidePageFragment.newInstance(position).
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // 通过反射读取父类缓存的 Fragment 列表
    public Fragment getFragmentFromList(int position) {
        Fragment fragment = null;
        try {
            // The list is read from the superclass field named "mFragments". If the field is
            // missing or has another type, the exception is caught and null is returned.
            // Out-of-range positions and empty slots also give null.
            Field field = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            field.setAccessible(true);
            ArrayList list = (ArrayList) field.get(this);
            if (list.size() > position && position >= 0) {
                fragment = (Fragment) list.get(position);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return GuidePageFragment.newInstance(position);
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
    public int getCount() {
        return 5;
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
