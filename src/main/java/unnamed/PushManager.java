/*
 * Keeps a lazily created singleton whose init connects one ReceiverPush to two sets of broadcasts
 * on the application context. Package events need their own filter because those broadcasts carry
 * a package: data URI, and only a filter with that scheme matches them. The other events carry no
 * data and would not match such a filter. Nothing here unregisters the receiver, and calling init
 * twice registers it again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galrerel.screenrecorder.ui.receiver.ReceiverPush;

/**
 * The local push: registers ReceiverPush at run time for the events it handles.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    /**
     * Created on the first getInstance call. The synchronized method keeps two threads from each
     * making an instance.
     */
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Registers the receiver with the application context for package installs, removals and
     * updates, boot, power connect and disconnect, unlock and connectivity changes. The app id and
     * debug flag are only logged.
     */
    public void init(Context context, String appId, boolean debug) {
        Logger.logInfo(TAG, "init appId=" + appId + " debug=" + debug);
        // Registering on the application context ties the receiver to the process rather than to
        // the calling activity.
        Context appContext = context.getApplicationContext();
        ReceiverPush receiver = new ReceiverPush();

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        appContext.registerReceiver(receiver, packageFilter);

        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        systemFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        systemFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        systemFilter.addAction(Intent.ACTION_USER_PRESENT);
        systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(receiver, systemFilter);
    }
}
