/*
 * Stands in for Firebase Cloud Messaging, which can't be had here: no served version holds
 * FirebaseInstanceIdService, and the served firebase-messaging is AndroidX-based.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
