/*
 * Sets up app-wide state when the process starts. Utils is initialised with the application first.
 * Then, on Android 8.0 and later, it registers the notification channel that the push and
 * schedule-reminder notifications post to.
 */
package com.selnerex.aprce;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class AprceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.initialize(this);

        // Notification channels exist only from API 26. Registering an id that already exists does
        // not create a duplicate, so repeating this on every launch is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.notification_channel_id),
                    getString(R.string.notification_channel_title),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
