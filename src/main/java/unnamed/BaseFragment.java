/*
 * Pairs the analytics page start and end with the fragment's resume and pause, so each time a page
 * is visible counts as one reported session.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's pages: holds the host activity and the root view for subclasses, and reports
 * the page's start and end to the analytics agent under getLogName.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set by subclasses when they are attached.
     */
    protected AppCompatActivity activity;

    /**
     * Set by subclasses when they create their view.
     */
    protected View rootView;

    /**
     * Should return the same name on every call, so that each start matches its end.
     */
    protected abstract String getLogName();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLogName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLogName());
    }
}
