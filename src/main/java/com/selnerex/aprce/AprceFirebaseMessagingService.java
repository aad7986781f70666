/*
 * Turns an incoming Firebase message that carries a notification payload into a local notification
 * on the app's channel; tapping it opens MainActivity in a fresh task. Data-only messages produce
 * nothing here. The notification is posted under id 1, the same id UpcomingScheduleReceiver uses,
 * so a push and a schedule reminder replace each other.
 */
package com.selnerex.aprce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnerex.aprce.activity.MainActivity;

public class AprceFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        if (message.getNotification() != null) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 and the MainActivity target match the PendingIntent that
            // UpcomingScheduleReceiver builds, so with FLAG_UPDATE_CURRENT whichever is built last
            // supplies the extras, and this one carries none.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setColor(Color.WHITE);
            String title = message.getNotification().getTitle();
            // A missing title falls back to the app name, and a missing body falls back to an
            // empty string.
            builder.setContentTitle(title == null ? getString(R.string.app_name) : title);
            String body = message.getNotification().getBody();
            builder.setContentText(body == null ? "" : body);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            notificationManager.notify(1, builder.build());
        }
    }
}
