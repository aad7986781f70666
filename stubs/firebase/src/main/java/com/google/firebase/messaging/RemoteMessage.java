/*
 * Stands in for Firebase Cloud Messaging, which can't be had here: no served version holds
 * FirebaseInstanceIdService, and the served firebase-messaging is AndroidX-based.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * A message read from a Bundle: it carries a notification payload when the Bundle holds
 * {@link #NOTIFICATION_TITLE} or {@link #NOTIFICATION_BODY} (String extras).
 */
public class RemoteMessage {

    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_BODY = "notification_body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Notification getNotification() {
        if (!bundle.containsKey(NOTIFICATION_TITLE) && !bundle.containsKey(NOTIFICATION_BODY)) {
            return null;
        }
        return new Notification(bundle.getString(NOTIFICATION_TITLE),
                bundle.getString(NOTIFICATION_BODY));
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
