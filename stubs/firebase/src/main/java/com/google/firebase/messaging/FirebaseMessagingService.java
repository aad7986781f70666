/*
 * Stands in for Firebase Cloud Messaging, which can't be had here: no served version holds
 * FirebaseInstanceIdService, and the served firebase-messaging is AndroidX-based.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Hands the extras of each delivered intent (action com.google.firebase.MESSAGING_EVENT) to
 * {@link #onMessageReceived} as a {@link RemoteMessage}, then stops.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
