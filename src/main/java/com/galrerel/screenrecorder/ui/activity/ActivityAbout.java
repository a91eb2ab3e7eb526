/*
 * About screen that shows the app version and opens the privacy policy screen when its link is
 * tapped. onCreate builds the toolbar, then binds views, then fills the version text, and that
 * order matters because showVersionName uses a view found in initViews. Page time is reported to
 * Umeng analytics between onResume and onPause.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import unnamed.PackageInfoUtil;

public class ActivityAbout extends BaseActivity implements View.OnClickListener {
  private static final String TAG = "ActivityAbout";

  private TextView versionNameView;
  private TextView privacyPolicyView;

  /**
   * Callers start this screen through this explicit intent.
   */
  public static Intent newIntent(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, ActivityAbout.class);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    initToolbar();
    initViews();
    showVersionName();
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(TAG);
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(TAG);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  private void initToolbar() {
    // toolbar and actionBar are fields of BaseActivity; setSupportActionBar has to run before
    // getSupportActionBar, or the action bar is not attached.
    toolbar = ViewFinder.findView(this, R.id.toolbar);
    applyToolbarInset();
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
    actionBar.setDisplayShowHomeEnabled(true);
  }

  private void initViews() {
    versionNameView = ViewFinder.findView(this, R.id.about_version_name);
    privacyPolicyView = ViewFinder.findView(this, R.id.about_version_privacy_policy);
    privacyPolicyView.setOnClickListener(this);
  }

  private void showVersionName() {
    versionNameView.setText(PackageInfoUtil.getVersionName(this));
  }

  @Override public void onClick(View v) {
    int viewId = v.getId();
    // Only the privacy policy view is registered with this listener.
    if (viewId == R.id.about_version_privacy_policy) {
      startActivity(ActivityPrivacyPolicy.createIntent(this));
    }
  }
}
