/*
 * Posts one low-importance notification that opens ActivityMain when tapped, creating its channel
 * first on every call. The notification id is fixed, so each call replaces the earlier
 * notification instead of adding another one.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.galrerel.screenrecorder.ui.activity.ActivityMain;

/**
 * The app's notification that opens the main screen.
 */
public class ForegroundNotifier {

    private static final String CHANNEL_ID = "Screen Recorder";
    private static final int NOTIFICATION_ID = 0x53;

    /**
     * Shows (or replaces) the notification with the given small icon and title; a tap opens
     * ActivityMain.
     */
    public static void showNotification(Activity activity, int iconRes, int titleRes) {
        // The channel id and channel name are the same constant, and the title text doubles as the
        // channel description. Creating a channel that already exists only updates it.
        NotificationHelper.createNotificationChannel(activity, CHANNEL_ID, CHANNEL_ID,
                activity.getString(titleRes), NotificationManager.IMPORTANCE_LOW);
        // FLAG_UPDATE_CURRENT puts the new intent's extras into a matching existing PendingIntent.
        // FLAG_IMMUTABLE stops the sender's intent from being filled in by whoever fires it.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
                ActivityMain.createIntent(activity),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(activity.getString(titleRes))
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
