/*
 * Turns system broadcasts into ServicePush work. Installs and updates both start install handling,
 * using the package name taken from the intent's data URI, and removals start uninstall handling.
 * Boot, power and unlock events share the present handling, and connectivity changes start the
 * connectivity handling. Any other action is ignored.
 */
package com.galrerel.screenrecorder.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galrerel.screenrecorder.ui.service.ServicePush;

import unnamed.Logger;

/**
 * 监听应用安装、卸载及系统事件的广播接收器
 */
public class ReceiverPush extends BroadcastReceiver {
    private static final String TAG = ReceiverPush.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        Logger.logInfo(TAG, ": " + intent.getAction());

        switch (intent.getAction()) {

            // 应用安装
            case Intent.ACTION_PACKAGE_ADDED:
                // For these package broadcasts the data is a "package:" URI, and its
                // scheme-specific part is the bare package name.
                Logger.logInfo(TAG, "install:" + intent.getData().getSchemeSpecificPart());
                ServicePush.startInstall(context, intent.getData().getSchemeSpecificPart());
                break;

            // 应用卸载
            case Intent.ACTION_PACKAGE_REMOVED:
                Logger.logInfo(TAG, "uninstall:" + intent.getData().getSchemeSpecificPart());
                ServicePush.startUninstall(context, intent.getData().getSchemeSpecificPart());
                break;

            // 应用被更新
            case Intent.ACTION_PACKAGE_REPLACED:
                // A replaced package takes the same path as a fresh install.
                Logger.logInfo(TAG, "updated:" + intent.getData().getSchemeSpecificPart());
                ServicePush.startInstall(context, intent.getData().getSchemeSpecificPart());
                break;

            // 开机启动完成
            // 连接电源
            // 断开电源
            case Intent.ACTION_BOOT_COMPLETED:
            // The boot and power cases fall through to the unlock case, so all four log "user
            // present" and start the present handling.
            case Intent.ACTION_POWER_CONNECTED:
            case Intent.ACTION_POWER_DISCONNECTED:
                // 解锁
            case Intent.ACTION_USER_PRESENT:
                Logger.logInfo(TAG, "user present");
                ServicePush.startPresent(context);
                break;

            // 网络连接变化
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ServicePush.startConnectivity(context);
                Logger.logInfo(TAG, "net connectivity");
                break;
            default:
                break;
        }
    }
}
