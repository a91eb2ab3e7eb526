/*
 * Startup screen that runs initialization, then either shows a splash image or a first-run guide
 * pager before opening the main activity. onCreate finishes copies that are not the task root and,
 * on Android newer than 5.1, asks for permissions before calling initAll. initAll starts an
 * asynchronous app-info refresh and picks the splash or guide views. The refresh callback sets
 * initDone and opens the main screen directly unless this is a first start. On a first start,
 * skipGuide (called by a guide page or by repeated overscroll) opens the main screen, but only
 * once initDone is true.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.appsflyer.adx.custom.Util;
import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.PagerCircleIndicator;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppInfoManager;
import unnamed.AppInitializer;
import unnamed.AppPrefs;
import unnamed.DeviceInfo;
import unnamed.DialogHelper;
import unnamed.ForegroundNotifier;
import unnamed.GuidePageFragment;
import unnamed.InitCallback;
import unnamed.Logger;
import unnamed.MainPagerAdapter;
import unnamed.PermissionHelper;
import unnamed.RecordReporter;
import unnamed.RequestCodes;

public class ActivityStart extends BaseActivity implements ViewPager.OnPageChangeListener, GuidePageFragment.GuidePageListener {
	private static final String TAG = "ActivityStart";
	
	private ImageView startImage;
	private FrameLayout guideLayout;
	private PagerCircleIndicator pageIndicator;
	private ViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	
	private GuidePageFragment currentPage;
	
	/**
	 * Set only by the refresh callback in initSdk; until then skipGuide does nothing, so the guide
	 * cannot be left before initialization finishes.
	 */
	private boolean initDone = false;
	
	/**
	 * Counts consecutive settled scroll callbacks on page 4; any other callback resets it.
	 */
	private int swipeCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Util.initSDK();
		// Finishing here prevents a second start screen, with its own initialization, inside an
		// existing task.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		AppInitializer.init(this);
		setContentView(R.layout.activity_start);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (!PermissionHelper.hasPermissions(this, RequestCodes.START_PERMISSIONS)) {
				// Returning here delays initAll until onRequestPermissionsResult reports back with
				// the same code 53.
				PermissionHelper.requestPermissions(this, 53, RequestCodes.START_PERMISSIONS);
				return;
    		}
		}
		initAll();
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
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 53:
			// initAll runs for code 53 whatever the grant results contain.
			initAll();
			break;
		}
	}

	private void initAll() {
		Logger.logInfo(TAG, "initAll() begin");
		initSdk();
		initViews();
		ForegroundNotifier.showNotification(this, R.mipmap.ic_launcher, R.string.app_name);
		AppPrefs.setAppStartTime(this);
		Logger.logInfo(TAG, "initAll() end");
	}
	
	
	private void initViews() {
		startImage = ViewFinder.findView(this, R.id.start_imageView);
		guideLayout = ViewFinder.findView(this, R.id.start_guide);
			pageIndicator = ViewFinder.findView(this, R.id.start_indicator);
			viewPager = ViewFinder.findView(this, R.id.start_pager);
			// On the first-start branch, only skipGuide leads to the main screen, because the
			// refresh callback skips goToMain while isAppStartFirst is true.
			if (AppPrefs.isAppStartFirst(this)) {
				startImage.setVisibility(View.GONE);
				guideLayout.setVisibility(View.VISIBLE);
				setupPager();
				AppPrefs.onFirstLaunch(this);
				AppPrefs.onGuideShown(this);
				RecordReporter.reportNewInstall(this);
			} else {
				startImage.setVisibility(View.VISIBLE);
				guideLayout.setVisibility(View.GONE);
			}
			
	}
	
	
	private void setupPager() {
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		// Registering this activity makes onPageSelected and onPageScrolled drive the indicator
		// and the overscroll skip.
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}
	
	
	private void initSdk() {
		long startTime = System.currentTimeMillis();
		AppInfoManager.refreshAppInfos(this, new InitCallback() {
            @Override
            public void onSuccess(Object obj) {
            	long endTime = System.currentTimeMillis();
            	Logger.logInfo("QQQQ::", "" + (endTime - startTime));
                Logger.logInfo("QQQQ::", "" + (endTime - startTime));
                Logger.logInfo("ROM::", "" + DeviceInfo.getRom());
                Logger.logInfo("Model::", "" + DeviceInfo.getModel());
                initDone = true;
                // initDone is set before this check, so a later skipGuide can still navigate.
                if (!AppPrefs.isAppStartFirst(ActivityStart.this)) goToMain();
            }

            @Override
            public void onError(Exception e) {
                // A failed refresh closes the start screen without opening the main screen.
                finish();
            }
        });
	}

	private void goToMain() {
		// runOnUiThread puts startActivity and finish on the main thread, whichever thread
		// delivers the callback.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// If the dialog check fails, this call ends without navigating.
				if (!DialogHelper.isReady(ActivityStart.this)) return;
				startActivity(ActivityMain.createIntent(ActivityStart.this));
        		finish();
			}
		});
	}
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Repeated overscroll on the last guide page skips the guide
		if (position == 4 && positionOffset == 0 && positionOffsetPixels == 0) {
			// Example: the first three settled callbacks on page 4 raise the count to 1, 2 and 3,
			// and the fourth calls skipGuide.
			if (swipeCount >= 3) {
				swipeCount = 0;
				skipGuide();
			} else {
				swipeCount++;
			}
		} else {
			swipeCount = 0;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The cast requires every adapter page to be a GuidePageFragment.
		currentPage = (GuidePageFragment) pagerAdapter.getFragmentFromList(position);
		if (position == 4) {
			pageIndicator.setVisibility(View.GONE);
			// Page 4 is marked as the last page and the indicator is hidden there.
			currentPage.setLastPage(true);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			currentPage.setLastPage(false);
		}
	}
	

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void skipGuide() {
		if (initDone) {
			synchronized (this) {
				// Clearing the first-start flag first means later launches take the splash branch.
				AppPrefs.setAppStartFirst(this, false);
				goToMain();
			}
		}
	}
}
