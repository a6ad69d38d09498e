package com.calrelio.amp_library.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.calrelio.amp_library.R;

/**
 * Posts and cancels notifications; from Android O on it also owns the playback channel.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "amp_playback";

    protected final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public void cancel(int id) {
        notificationManager.cancel(id);
    }

    /** The playback channel id, creating the channel on API 26+. */
    public String getNotificationChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_playback), NotificationManager.IMPORTANCE_LOW));
        }
        return CHANNEL_ID;
    }
}
