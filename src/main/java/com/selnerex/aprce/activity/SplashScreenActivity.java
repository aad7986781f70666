/*
 * Starts the app: it loads the schedule, sets a reminder alarm for the next session, then sends
 * the user to login or to the main screen. When online, the fetched schedules are stored as JSON
 * under SCHEDULE_CONTENT_KEY, and an error body, a failed response or a call failure falls back to
 * getDefaultSchedule. When offline, the activity waits two seconds through run() and then uses the
 * same fallback, which prefers the cached JSON over the bundled asset. setAlarm both arms the
 * alarm and opens the next screen, so the app moves on only through it.
 */
package com.selnerex.aprce.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.selnerex.aprce.AprceContentService;
import com.selnerex.aprce.R;
import com.selnerex.aprce.RetrofitClient;
import com.selnerex.aprce.UpcomingScheduleReceiver;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.model.AprceContentResponse;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.Schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Runnable so it can post itself to a Handler for the offline delay.
 */
public class SplashScreenActivity extends AppCompatActivity implements Runnable{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey));
        }

        if(Utils.isOnline(this)){
            AprceContentService contentService = RetrofitClient.getInstance().create(AprceContentService.class);
            contentService.getSchedule().enqueue(new Callback<AprceContentResponse>() {
                @Override
                public void onResponse(Call<AprceContentResponse> call, Response<AprceContentResponse> response) {

                    if(response.isSuccessful()){
                        AprceContentResponse body = response.body();
                        if(body != null && body.getError() == null){
                            // Only the schedules are kept, wrapped in a DefaultBase so the cached
                            // JSON has the type that getDefaultSchedule parses back.
                            List<Schedule> scheduleList = body.getData().getSchedules();

                            DefaultBase base = new DefaultBase();
                            base.setScheduleList(scheduleList);

                            String defaultContentJson = new Gson().toJson(base);
                            Utils.saveContent(Utils.SCHEDULE_CONTENT_KEY, defaultContentJson);

                            setAlarm(body.getData().getSchedules());
                        }else{
                            getDefaultSchedule();
                        }
                    }else{
                        getDefaultSchedule();
                    }
                }

                @Override
                public void onFailure(Call<AprceContentResponse> call, Throwable t) {
                    getDefaultSchedule();
                }
            });
        }else {
            // The Handler is created on the main thread in onCreate and runs run() after 2000 ms.
            new Handler().postDelayed(this, 2000);
        }

    }

    @Override
    public void run() {
        getDefaultSchedule();
    }

    private void getDefaultSchedule(){
        // Cached JSON from an earlier online start takes priority over the bundled asset.
        String saved = Utils.getSavedContent(Utils.SCHEDULE_CONTENT_KEY);

        if(saved != null){
            DefaultBase base = new Gson().fromJson(saved, DefaultBase.class);
            setAlarm(base.getScheduleList());
        }else{
            DefaultBase base = Utils.getDefaultBaseFromAsset();
            if (base != null){
                setAlarm(base.getScheduleList());
            }
        }
    }

    // Schedules a reminder 30 minutes before the next upcoming session, then opens the next screen
    private void setAlarm(List<Schedule> scheduleList){
        DailySchedule upcomingDailySchedule = null;

        // Date holds an instant with no zone, so comparing it with the parsed UTC schedule dates
        // compares instants directly.
        Date now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();

        // Scans in list order and stops at the first session whose time is after now, skipping
        // entries with no time. With sessions at 09:00 and 11:00 and now at 10:00, the 11:00
        // session is chosen.
        scheduleLoop:
        for(Schedule schedule : scheduleList){
            for(DailySchedule dailySchedule : schedule.getDailySchedules()){
                String dailyScheduleTime = dailySchedule.getDateTime();
                if(dailyScheduleTime != null){
                    Date scheduleDate = Utils.getUtcDateFromDateString(dailyScheduleTime, Utils.DEFAULT_DATE_TIME_FORMAT);
                    if(now.before(scheduleDate)){
                        upcomingDailySchedule = dailySchedule;
                        break scheduleLoop;
                    }
                }
            }
        }

        if(upcomingDailySchedule != null){
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent alarmIntent = new Intent(SplashScreenActivity.this, UpcomingScheduleReceiver.class);
            alarmIntent.putExtra(UpcomingScheduleReceiver.UPCOMING_SCHEDULE_CONTENT_KEY, upcomingDailySchedule.getContent());
            alarmIntent.putExtra(UpcomingScheduleReceiver.UPCOMING_SCHEDULE_TIME_KEY, upcomingDailySchedule.getDateTime());
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
            // extras, so each launch's set call replaces the earlier alarm instead of adding
            // another.
            PendingIntent pi = PendingIntent.getBroadcast(SplashScreenActivity.this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date scheduleDate = Utils.getUtcDateFromDateString(upcomingDailySchedule.getDateTime(), Utils.DEFAULT_DATE_TIME_FORMAT);
            calendar.setTime(scheduleDate);
            // The alarm fires 30 minutes before the session. A session 10 minutes away gives a
            // trigger time already past, which AlarmManager delivers at once.
            calendar.add(Calendar.MINUTE, -30);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

        Intent intent;
        String userToken = Utils.getUserToken();

        // A null token leads to login; any stored token, even an empty one, goes straight to
        // MainActivity.
        if(userToken == null){
            intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        }else{
            intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
