/*
 * Registers a notification channel with the system notification manager when the API level
 * supports channels.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Notification channels (Android O and later).
 */
public class NotificationHelper {

    /**
     * Creates or updates the channel; before O there are no channels and nothing is done.
     */
    public static void createNotificationChannel(Context context, String channelId, String name,
                                                 String description, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not make a second channel; the name
            // and description are updated.
            manager.createNotificationChannel(channel);
        }
    }
}
