/*
 * Runs in the background and reacts to the package and device events forwarded by the receiver.
 * Each static start method wraps its event in an explicit intent carrying its own action and,
 * where relevant, a package name. onHandleIntent runs on the IntentService worker thread, handles
 * one intent at a time and dispatches to a handler. For an app that AppInfoManager can find, an
 * install posts at most one "record this app" notification per day and reports it. Connectivity
 * and present events both end in handlePresent, which reports an "alive" count at most once per
 * day. Both daily limits rest on timestamps stored in AppPrefs.
 */
package com.galrerel.screenrecorder.ui.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.ui.activity.ActivityMain;

import unnamed.AppInfoManager;
import unnamed.AppLauncher;
import unnamed.AppPrefs;
import unnamed.DateUtil;
import unnamed.NotificationHelper;
import unnamed.Logger;
import unnamed.RecordReporter;

/**
 * 智能推送
 */
public class ServicePush extends IntentService {
    private static final String logTag = ServicePush.class.getSimpleName();

    // Actions handled by this service
    private static final String ACTION_INSTALL = "ServicePush.action.Install";
    private static final String ACTION_UNINSTALL = "ServicePush.action.Uninstall";
    private static final String ACTION_CONNECTIVITY = "ServicePush.action.Connectivity";
    private static final String ACTION_PRESENT = "ServicePush.action.Present";

    /**
     * Only the install and uninstall intents carry this extra.
     */
    private static final String EXTRA_PACKAGE_NAME = "ServicePush.extra.PackageName";


    public ServicePush() {
        super(logTag);
    }

    public static void startInstall(Context context, String packageName) {
        Intent intent = buildIntent(context, ACTION_INSTALL);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.startService(intent);
    }

    public static void startUninstall(Context context, String packageName) {
        Intent intent = buildIntent(context, ACTION_UNINSTALL);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        context.startService(intent);
    }

    public static void startConnectivity(Context context) {
        Intent intent = buildIntent(context, ACTION_CONNECTIVITY);
        context.startService(intent);
    }

    public static void startPresent(Context context) {
        Intent intent = buildIntent(context, ACTION_PRESENT);
        context.startService(intent);
    }

    /**
     * Naming the component explicitly sends the intent only to this service, and the action then
     * picks the handler.
     */
    private static Intent buildIntent(Context context, String action) {
        Intent intent = new Intent(context, ServicePush.class);
        intent.setAction(action);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // An action other than the four constants passes through the switch with no effect.
            switch (action) {
                case ACTION_INSTALL: {
                    final String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                    handleInstall(packageName);
                    break;
                }
                case ACTION_UNINSTALL: {
                    final String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                    handleUninstall(packageName);
                    break;
                }
                case ACTION_CONNECTIVITY: {
                    handleConnectivity();
                    break;
                }
                case ACTION_PRESENT: {
                    handlePresent();
                    break;
                }
            }
        }
    }

    private void handleInstall(String packageName) {
        Logger.logInfo(logTag, "install:" + packageName);

        // When the package has no AppInfo, the method returns before any notification, timestamp
        // or report.
        AppInfo appInfo = AppInfoManager.findAppInfo(this, packageName);
        if (appInfo == null) {
            return;
        }

        // A stored time of 0 means no install notification has been shown yet, so the daily check
        // is skipped. Otherwise the method returns while DateUtil.daysSince reports less than one
        // day.
        if (AppPrefs.getInstallNotificationTime(this) != 0L) {
            if (DateUtil.daysSince(AppPrefs.getInstallNotificationTime(this)) < 1) {
                return;
            }
        }

        Logger.logInfo(logTag, appInfo.getName() + " in FilterData");

        showInstallNotification(this, appInfo);

        // The timestamp is written only after the notification is posted, so a package that is not
        // found does not use up the day.
        AppPrefs.setInstallNotificationTime(this);

        RecordReporter.reportNotiBar(this, appInfo.getPackageName(), 0);
    }

    private void handleUninstall(String packageName) {
        Logger.logInfo(logTag, "uninstall:" + packageName);
    }

    // ‘网络连接变化’
    private void handleConnectivity() {
        Logger.logInfo(logTag, "Connectivity:");
        // Connectivity changes share the present handling and therefore its daily limit.
        handlePresent();
    }

    // ‘开机启动完成’ || ‘连接电源’ || ‘断开电源’ || ‘解锁’
    private void handlePresent() {
        Logger.logInfo(logTag, "Present:");

        // As with installs, a stored time of 0 means the first run, so the daily check is skipped.
        if (AppPrefs.getAppAliveServiceStartTime(this) != 0L) {
            // 间隔小于一天的不再启动
            if (DateUtil.daysSince(AppPrefs.getAppAliveServiceStartTime(this)) < 1) {
                return;
            }
        }
        Logger.logInfo(logTag, "Present: alive");

        RecordReporter.reportMatchNumber(this, 1, "alive");

        // Writing the start time after the report begins a new one-day window.
        AppPrefs.setAppAliveServiceStartTime(this);

    }

    /**
     * Tapping the notification opens ActivityMain with the AppInfo attached, clearing any
     * activities above it. Without a bitmap app icon, the launcher icon is used.
     */
    private void showInstallNotification(Context context, AppInfo appInfo) {
        Intent launchIntent = ActivityMain.createIntent(context);
        launchIntent.putExtra("extra_install_click", appInfo);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Drawable iconDrawable = AppLauncher.getAppIcon(context, appInfo.getPackageName());

        Bitmap bitmap;
        if (iconDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);
        }

        final String CHANNEL_ID = "Screen Recorder HD Push";
        // On platforms that use channels, the channel must exist before the notification is
        // posted. The builder refers to it by the same id.
        NotificationHelper.createNotificationChannel(
                context,
                CHANNEL_ID,
                "Push",
                "push new game",
                NotificationManager.IMPORTANCE_HIGH
        );
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getString(R.string.click_to_record, appInfo.getName()))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setSmallIcon(R.mipmap.ic_noti_small)
                .setColor(Color.parseColor("#ce3f31"))
                .setLargeIcon(bitmap);

        Notification notification = notificationBuilder.build();
        // Assigning these fields replaces whatever the builder put in them. This leaves
        // auto-cancel as the only flag and sound as the only default.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, each new install notification replaces the previous one.
        notificationManager.notify(0xaa, notification);
    }

}
