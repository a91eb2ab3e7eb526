/*
 * Sets up shared services when the application starts: it stores itself as a static singleton,
 * turns off debug logging, initialises settings and push, saves the screen size, reads a package
 * name from native code and subscribes to foreground changes. It also keeps weak references to
 * activities so they can all be finished together, and on terminate it finishes them and
 * unregisters the saved listener.
 */
package com.galrerel.screenrecorder;

import android.app.Activity;
import android.content.Context;

import com.galrerel.screenrecorder.jni.JniUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.ApplicationHelper;
import unnamed.BaseApplication;
import unnamed.DimensionUtils;
import unnamed.ForegroundMonitor;
import unnamed.Logger;
import unnamed.PushManager;
import unnamed.RecordReporter;
import unnamed.SettingKeys;

public class RecorderApplication extends BaseApplication {
  private static RecorderApplication instance;
  /**
   * Weak references let finished activities be collected; entries are never removed, and the list
   * is null until onCreate, so addActivity must not be called before it.
   */
  private List<WeakReference<Activity>> activities;
  /**
   * Kept so the same listener object can be removed in onTerminate.
   */
  private ForegroundMonitor.Listener foregroundListener;
  public String packageName = "";

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs before onCreate, so the helper already holds the context when the setup below starts.
    ApplicationHelper.attachContext(this);
  }

  @Override public void onCreate() {
    super.onCreate();
    setInstance(this);

    Logger.DEBUG = false;

    activities = new ArrayList<>();
    SettingKeys.initApp();
    PushManager.getInstance().init(this, String.valueOf(66666), false);

    AppPrefs.setWindowSize(this, DimensionUtils.getScreenWidth(this),
        DimensionUtils.getScreenHeight(this));

    loadPackageName();

    registerForegroundListener();
  }

  @Override public void onLowMemory() {
    RecordReporter.reportLowMemory(this, 1);
    super.onLowMemory();
  }

  @Override public void onTerminate() {
    Logger.logInfo("RecorderApplication", "Terminate");
    finishActivities();

    ForegroundMonitor.getInstance(this).removeListener(foregroundListener);

    super.onTerminate();
  }

  private static void setInstance(RecorderApplication application) {
    instance = application;
  }

  public static RecorderApplication getInstance() {
    return instance;
  }

  public void addActivity(Activity activity) {
    activities.add(new WeakReference<Activity>(activity));
  }

  public void finishActivities() {
    try {
      // Walks from newest to oldest and skips references already cleared.
      for (int i = activities.size() - 1; i >= 0; i--) {
        if (activities.get(i).get() != null) {
          activities.get(i).get().finish();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadPackageName() {
    packageName = new JniUtil().getPackageName();
  }

  private void registerForegroundListener() {
    ForegroundMonitor monitor = ForegroundMonitor.getInstance(this);
    ForegroundMonitor.Listener listener = new ForegroundMonitor.Listener() {
      @Override public void onForeground() {
        Logger.logInfo("RecorderApplication", "BecameForeground");
      }

      @Override public void onBackground() {
        Logger.logInfo("RecorderApplication", "BecameBackground");
      }
    };

    foregroundListener = listener;
    monitor.addListener(listener);
  }
}
