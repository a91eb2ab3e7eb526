package com.galrerel.screenrecorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the privacy policy text from the string resource privacy_policy_content.
 */
public class ActivityPrivacyPolicy extends BaseActivity {
  private static final String TAG = "ActivityPrivacyPolicy";

  public static Intent createIntent(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, ActivityPrivacyPolicy.class);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_policy);

    initToolbar();
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(TAG);
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(TAG);
  }

  private void initToolbar() {
    toolbar = ViewFinder.findView(this, R.id.toolbar);
    applyToolbarInset();
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(R.string.privacy_policy_title);
  }
}
