package com.galrerel.screenrecorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import unnamed.ColumnList;
import unnamed.ColumnPagerAdapter;
import unnamed.DialogHelper;
import unnamed.RecordFragment;
import unnamed.VideoListFragment;

/**
 * Main screen: the record tab (position 0) and the video tab (position 1). Launched singleTask, so
 * the install notification and showVideoList reach a running instance through onNewIntent.
 */
public class ActivityMain extends BaseActivity {
    private static final String TAG = "ActivityMain";

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ColumnPagerAdapter pagerAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityMain.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        initPager();
        // Shows the dialog only when the last recording did not finish.
        DialogHelper.showRecordExceptionDialog(this);
        // A recreated screen still holds the launch intent, so the extra is handled on first
        // creation only.
        if (savedInstanceState == null) {
            handleInstallClick(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleInstallClick(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initToolbar() {
        toolbar = ViewFinder.findView(this, R.id.toolbar);

        applyToolbarInset();

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initPager() {
        tabStrip = ViewFinder.findView(this, R.id.main_tabs);
        viewPager = ViewFinder.findView(this, R.id.main_pager);

        pagerAdapter = new ColumnPagerAdapter(getSupportFragmentManager(), ColumnList.createColumns(this));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, ActivitySetting.class));
                return true;
            case R.id.action_help_center:
                startActivity(ActivityHelpCenter.createIntent(this));
                return true;
            case R.id.action_credits:
                ActivityCredits.start(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The install notification attaches the new app as "extra_install_click". Its recording starts
     * through the record tab once the pager has laid out its pages.
     */
    private void handleInstallClick(Intent intent) {
        final AppInfo appInfo = intent == null ? null : intent.getParcelableExtra("extra_install_click");
        if (appInfo == null) {
            return;
        }
        viewPager.setCurrentItem(0);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = pagerAdapter.getCachedFragment(0);
                if (fragment instanceof RecordFragment) {
                    ((RecordFragment) fragment).startRecord(appInfo);
                }
            }
        });
    }

    /**
     * Called by RecordFragment when a stopped recording goes to the video list: brings this screen
     * back in front, selects the video tab and reloads it after delayMillis, the time the recorder
     * needs to finish its file.
     */
    public void showVideoList(long delayMillis) {
        startActivity(createIntent(this));
        viewPager.setCurrentItem(1);
        Fragment fragment = pagerAdapter.getCachedFragment(1);
        if (fragment instanceof VideoListFragment) {
            ((VideoListFragment) fragment).loadVideosDelayed(delayMillis);
        }
    }
}
