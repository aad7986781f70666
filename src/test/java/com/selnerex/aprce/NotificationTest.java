/*
 * Tests notifications from two sources: the push messaging service and the upcoming schedule
 * receiver. Both are checked through Robolectric's ShadowNotificationManager. push hands the
 * service a MESSAGING_EVENT intent carrying one extra, and remind calls the receiver directly with
 * content and time extras. The tests read the notification posted under id 1 and unwrap its
 * content PendingIntent to the Intent it would open. The reminder tests seed schedule JSON through
 * Utils.saveContent and check the next alarm with AppStartTest helpers.
 */
package com.selnerex.aprce;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.google.firebase.messaging.RemoteMessage;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.fragment.ConferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound to the application's NotificationManager when each test instance is created, so it
     * sees everything posted during that test.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * The intent goes through onStartCommand with flags 0 and start id 1. The RemoteMessage key
     * used as the extra name decides whether the message carries a notification title, a body, or
     * only data.
     */
    private void push(String key, String value) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra(key, value);
        Robolectric.buildService(AprceFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * getSavedIntent returns the Intent wrapped by the notification's content PendingIntent.
     */
    private Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * The receiver is called directly, with no alarm involved. Its content is "Talk " followed by
     * the time, so the notification text identifies which session fired.
     */
    private void remind(String time) {
        new UpcomingScheduleReceiver().onReceive(app, new Intent()
                .putExtra("UpcomingScheduleContentKey", "Talk " + time)
                .putExtra("UpcomingScheduleTimeKey", time));
    }

    @Test
    public void pushPostsNotificationThatOpensMain() {
        push(RemoteMessage.NOTIFICATION_TITLE, "Venue change");

        Notification notification = notifications.getNotification(1);
        assertEquals(app.getString(R.string.notification_channel_id), notification.getChannelId());
        assertEquals("Venue change", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // With only a title pushed, the text is an empty string rather than null, and tapping the
        // notification opens MainActivity.
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opened(notification).getComponent().getClassName());
    }

    @Test
    public void pushWithoutTitleUsesAppName() {
        // With no title in the message, the app name is used as the title.
        push(RemoteMessage.NOTIFICATION_BODY, "Hall B");

        Notification notification = notifications.getNotification(1);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hall B", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dataOnlyPushPostsNothing() {
        // An extra that is not a notification field produces a data-only message, and nothing is
        // posted.
        push("topic", "news");

        assertEquals(0, notifications.size());
    }

    @Test
    public void reminderSkipsFiredSessionAndOpensConferenceTab() {
        // The schedule holds entries at offsets -60, 10, 60 and 120. Firing the 60 entry posts the
        // coming-up notification and arms the alarm for 120. The past entry and the 10 entry, both
        // earlier than the fired time, are passed over.
        String fired = TestSupport.utc(60);
        String next = TestSupport.utc(120);
        Utils.saveContent("ScheduleContentKey", AppStartTest.schedule(TestSupport.utc(-60), TestSupport.utc(10), fired, next));
        remind(fired);

        Notification notification = notifications.getNotification(1);
        assertEquals(app.getString(R.string.coming_up), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Talk " + fired, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        AppStartTest.assertAlarm(next);

        // The main activity is then built from the notification's own intent. That intent selects
        // the conference tab and passes the fired time to ConferenceFragment as its
        // SPECIFIC_DATE_KEY argument.
        AppStartTest.goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened(notification)).setup().get();
        assertEquals(R.id.bottom_navi_conference,
                ((BottomNavigationView) main.findViewById(R.id.bottom_navi_main)).getSelectedItemId());
        ConferenceFragment fragment = (ConferenceFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        assertEquals(fired, fragment.getArguments().getString(ConferenceFragment.SPECIFIC_DATE_KEY));
    }

    @Test
    public void reminderChainStopsAfterLastSession() {
        // With no session after the fired one, a single notification is posted and no further
        // alarm is set.
        String last = TestSupport.utc(60);
        Utils.saveContent("ScheduleContentKey", AppStartTest.schedule(TestSupport.utc(-60), last));
        remind(last);

        assertEquals(1, notifications.size());
        AppStartTest.assertAlarm(null);
    }
}
