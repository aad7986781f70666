/*
 * Robolectric tests of the splash screen's start-up path: where the schedule comes from, which
 * alarm it arms and which screen opens next. The online case serves files from a temporary folder
 * through a local ConferenceServer and waits until the splash finishes. The offline cases cut the
 * network first and advance the main looper by fixed amounts. The schedule helper builds the
 * schedule JSON, assertAlarm checks the next scheduled alarm against a session time, and
 * nextStarted reads the intent the splash launched.
 */
package com.selnerex.aprce;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selnerex.aprce.activity.LoginActivity;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.activity.SplashScreenActivity;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.Schedule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds one day dated 1440 minutes (a day) back. Its first session has a null date_time,
     * followed by one session per given time with content "Talk <time>", so every schedule also
     * holds a session without a time.
     */
    static String schedule(String... times) {
        StringBuilder json = new StringBuilder("{\"schedules\":[{\"date\":\"" + TestSupport.utc(-1440)
                + "\",\"title\":\"Day\",\"daily_schedules\":[{\"date_time\":null,\"content\":\"Break\"}");
        for (String time : times) {
            json.append(",{\"date_time\":\"").append(time).append("\",\"content\":\"Talk ").append(time).append("\"}");
        }
        return json.append("]}]}").toString();
    }

    /**
     * A null time asserts that no alarm is scheduled at all. Otherwise the next alarm must fire
     * 1,800,000 ms (30 minutes) before the session, so a session at 10:00:00 gives a trigger at
     * 09:30:00. Its pending intent must carry that session time and some content.
     */
    static void assertAlarm(String time) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        if (time == null) {
            assertNull(alarm);
            return;
        }
        assertEquals(Utils.getUtcDateFromDateString(time, Utils.DEFAULT_DATE_TIME_FORMAT).getTime() - 1800000,
                alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(time, intent.getStringExtra("UpcomingScheduleTimeKey"));
        assertNotNull(intent.getStringExtra("UpcomingScheduleContentKey"));
    }

    /**
     * Clearing the active network info leaves the app with no active connection.
     */
    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
     * next launch or null.
     */
    private static String nextStarted(SplashScreenActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void onlineCachesScheduleArmsAlarmAndOpensLogin() throws Exception {
        // Sessions sit 60 minutes past and 90 and 200 minutes ahead; the alarm must target the
        // 90-minute one, the earliest not yet started.
        String next = TestSupport.utc(90);
        Files.write(new File(folder.getRoot(), "users.json").toPath(), "{\"users\":[]}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "content.json").toPath(),
                schedule(TestSupport.utc(-60), next, TestSupport.utc(200)).getBytes(StandardCharsets.UTF_8));
        // The server starts only after both files are in the folder. stop sits in finally so a
        // failed assertion does not leave it running.
        ConferenceServer server = TestSupport.startServer(folder.getRoot());
        try {
            SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            TestSupport.idleUntil(() -> activity.isFinishing());

            assertEquals(LoginActivity.class.getName(), nextStarted(activity));
            assertTrue(Utils.getSavedContent("ScheduleContentKey").contains("Talk " + next));
            assertAlarm(next);
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(manager.getNotificationChannel(activity.getString(R.string.notification_channel_id)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineUsesSavedCopyBeforeAssetAndOpensMainWithToken() {
        goOffline();
        Utils.saveUserToken("token");
        String next = TestSupport.utc(120);
        Utils.saveContent("ScheduleContentKey", schedule(TestSupport.utc(-60), next));
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // The splash holds for between 1900 and 2000 ms: it is still open at 1900 ms, and with a
        // saved token it has launched MainActivity by 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertAlarm(next);
    }

    @Test
    public void offlineWithoutSavedCopyUsesAsset() {
        goOffline();
        String expected = null;
        for (Schedule day : Utils.getDefaultBaseFromAsset().getScheduleList()) {
            for (DailySchedule session : day.getDailySchedules()) {
                String time = session.getDateTime();
                // String comparison is chronological for these fixed-width, year-first timestamps.
                // expected is the first future session in asset order; it stays null, meaning no
                // alarm, when the asset has none.
                if (expected == null && time != null && time.compareTo(TestSupport.utc(0)) > 0) {
                    expected = time;
                }
            }
        }
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertAlarm(expected);
    }
}
