/*
 * Shows a "coming up" reminder when its alarm fires, then arms the alarm for the next schedule
 * item, so reminders chain one after another. onReceive takes the item's content and date-time
 * from the intent extras, posts the notification, and passes the fired date-time to setAlarm.
 * setAlarm loads the schedule, finds the next item whose reminder time is still ahead, and
 * schedules this same receiver with that item's extras.
 */
package com.selnerex.aprce;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class UpcomingScheduleReceiver extends BroadcastReceiver {
    /**
     * Extra keys shared by the alarm intent and the MainActivity intent: the content becomes the
     * notification text, and the time string identifies which item fired.
     */
    public static final String UPCOMING_SCHEDULE_CONTENT_KEY = "UpcomingScheduleContentKey";
    public static final String UPCOMING_SCHEDULE_TIME_KEY = "UpcomingScheduleTimeKey";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(UPCOMING_SCHEDULE_CONTENT_KEY);
        String datetimeStr = intent.getStringExtra(UPCOMING_SCHEDULE_TIME_KEY);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Passes the fired item's date-time on to MainActivity under the same key.
        notificationIntent.putExtra(UPCOMING_SCHEDULE_TIME_KEY, datetimeStr);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context,
                        context.getString(R.string.notification_channel_id));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(Color.WHITE);
        builder.setContentTitle(context.getString(R.string.coming_up));
        builder.setContentText(content);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // Id 1 is also used by AprceFirebaseMessagingService, so this reminder replaces any push
        // notification still showing, and the reverse.
        notificationManager.notify(1, builder.build());

        // Schedule the reminder for the next upcoming item
        setAlarm(context, datetimeStr);
    }

    /**
     * Prefers the schedule JSON saved under SCHEDULE_CONTENT_KEY, parsed with Gson. With nothing
     * saved it falls back to the bundled asset, and to an empty list if that yields null, in which
     * case setAlarm schedules nothing.
     */
    private List<Schedule> getDefaultSchedule() {
        String savedContent = Utils.getSavedContent(Utils.SCHEDULE_CONTENT_KEY);
        List<Schedule> scheduleList;
        if (savedContent != null) {
            Gson gson = new Gson();
            DefaultBase defaultBase = gson.fromJson(savedContent, DefaultBase.class);
            scheduleList = defaultBase.getScheduleList();
        } else {
            DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
            scheduleList = defaultBase != null
                    ? defaultBase.getScheduleList()
                    : new ArrayList<Schedule>();
        }
        return scheduleList;
    }

    /**
     * currentTimeStr is the date-time of the item that just fired, or null; any item with exactly
     * that string is skipped so it is not armed again.
     */
    private void setAlarm(Context context, String currentTimeStr) {
        List<Schedule> scheduleList = getDefaultSchedule();
        DailySchedule upcomingSchedule = null;
        long upcomingNotificationTime = 0;
        Date currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
        // Takes the first qualifying item in list order, and the labelled break leaves both loops
        // at once.
        iterator:
        for (Schedule schedule : scheduleList) {
            for (DailySchedule dailySchedule : schedule.getDailySchedules()) {
                String dailyDateString = dailySchedule.getDateTime();
                if (dailyDateString != null) {
                    Date dailyScheduleDate = Utils.getUtcDateFromDateString(dailyDateString,
                            Utils.DEFAULT_DATE_TIME_FORMAT);
                    Calendar scheduleCalendar =
                            Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    scheduleCalendar.setTime(dailyScheduleDate);
                    // Notify 30 minutes before the scheduled item
                    scheduleCalendar.add(Calendar.MINUTE, -30);
                    Date scheduleDate = scheduleCalendar.getTime();
                    // Example: an item at 10:00 UTC has a reminder time of 09:30. At 09:00 it
                    // qualifies and the alarm is set for 09:30; at 09:45 it is passed over even
                    // though the item has not started yet.
                    if (currentDate.before(scheduleDate)) {
                        if (!dailyDateString.equals(currentTimeStr)) {
                            upcomingSchedule = dailySchedule;
                            upcomingNotificationTime = scheduleCalendar.getTimeInMillis();
                            break iterator;
                        }
                    }
                }
            }
        }

        // When no item qualifies, nothing is scheduled and the reminder chain stops here.
        if (upcomingSchedule != null && upcomingNotificationTime != 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                    Context.ALARM_SERVICE);
            Intent alarmIntent =
                    new Intent(context, UpcomingScheduleReceiver.class);
            alarmIntent.putExtra(UPCOMING_SCHEDULE_CONTENT_KEY,
                    upcomingSchedule.getContent());
            alarmIntent.putExtra(UPCOMING_SCHEDULE_TIME_KEY,
                    upcomingSchedule.getDateTime());

            // Request code 1 with an equal intent yields the same PendingIntent, so set() replaces
            // any earlier pending reminder instead of adding another; at most one reminder alarm
            // from this code is pending.
            PendingIntent operation = PendingIntent.getBroadcast(context, 1,
                    alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device when the alarm
            // is due.
            alarmManager.set(AlarmManager.RTC_WAKEUP, upcomingNotificationTime,
                    operation);
        }
    }
}
