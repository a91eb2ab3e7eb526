/*
 * Serves as the common base for the app's activities. Each instance registers itself with the
 * application object in onCreate. onResume and onPause forward to the analytics agent's session
 * calls. Up navigation, from both the support and the framework action bar, is routed to
 * onBackPressed. Two helpers style the status bar: setStatusBarColor, and applyToolbarInset, which
 * applies the default colour and on KitKat also moves the toolbar down by the status bar height.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.RecorderApplication;
import com.umeng.analytics.MobclickAgent;

import unnamed.DimensionUtils;
import unnamed.StatusBarTinter;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Nothing in this class assigns these three fields, so subclasses must set them;
     * applyToolbarInset in particular expects toolbar to be set first.
     */
    protected FragmentManager fragmentManager;
    protected ActionBar actionBar;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void applyToolbarInset() {

        // Passing 0 selects the default primary-dark colour.
        setStatusBarColor(0);

        try {
            if (toolbar != null) {
                // On KitKat the translucent status bar overlaps the toolbar, so push it down
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The cast requires the toolbar's parent to be a LinearLayout. Any other
                    // parent type throws ClassCastException, and the catch below prints it. The
                    // margin is applied only on KitKat, API 19, the only level that passes both
                    // version checks.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar
                            .getLayoutParams();
                    layoutParams.setMargins(0, DimensionUtils.getStatusBarHeight(this), 0, 0);
                    toolbar.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A colorRes of 0 selects color_primary_dark. From Lollipop on, a non-zero value is resolved as a
     * colour resource id. Every exception is caught and printed.
     */
    protected void setStatusBarColor(int colorRes) {
        try {
            Window window = getWindow();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    // The translucent flag lets the content draw under the status bar, and the
                    // tinter then supplies the colour behind it.
                    winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.setAttributes(winParams);
                }

                StatusBarTinter tinter = new StatusBarTinter(this);
                tinter.setTranslucent(true);

                if (colorRes == 0) {
                    // The tinter receives the resource id itself, while the Lollipop branch first
                    // resolves the id to a colour value through ContextCompat.
                    tinter.setColor(R.color.color_primary_dark);
                } else {
                    tinter.setColor(colorRes);
                }
            } else {
                if (colorRes == 0) {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_primary_dark));
                } else {
                    window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
