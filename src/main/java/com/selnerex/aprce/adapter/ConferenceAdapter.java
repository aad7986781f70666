package com.selnerex.aprce.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnerex.aprce.Utils;
import com.selnerex.aprce.fragment.DailyActivityFragment;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.Schedule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter for ViewPager of Scheduler
 */
public class ConferenceAdapter extends FragmentStatePagerAdapter {
    /**
     * Each page's end bound is the next schedule's date, so the list is expected in date order.
     */
    private List<Schedule> schedules;
    /**
     * Passed unchanged to every page's fragment.
     */
    private String specificDate;

    /**
     * Constructor of ConferenceAdapter
     * @param fm
     * @param schedules schedule list
     */
    public ConferenceAdapter(FragmentManager fm, List<Schedule> schedules, String specificDate) {
        // Off-screen fragments are destroyed and getItem can run again for the same position, so
        // it must build the same result each time.
        super(fm);
        this.schedules = schedules;
        this.specificDate = specificDate;
    }

    @Override
    public Fragment getItem(int position) {
        Schedule schedule = schedules.get(position);
        // To get the next schedule
        Schedule nextSchedule = (position + 1 < schedules.size()) ? schedules.get(position + 1) : null;
        String nextDate;

        /*
          if next schedule is not null, give its date.
          if it is null, this is the last schedule, so give 12 hours after
          the last daily schedule of this schedule.
         */
        if (nextSchedule != null) {
            nextDate = nextSchedule.getDate();
        } else {
            // get the last daily schedule of the current date
            List<DailySchedule> dailySchedules = schedule.getDailySchedules();
            // The last page's schedule must have at least one daily schedule, or this get throws.
            // The time is parsed as UTC with this pattern.
            Date date = Utils.getUtcDateFromDateString(
                    dailySchedules.get(dailySchedules.size() - 1).getDateTime(),
                    Utils.DEFAULT_DATE_TIME_FORMAT);

            // for timezone purpose
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTime(date);
            // to add 12 hours if it is the end of the conference
            cal.add(Calendar.HOUR_OF_DAY, 12);

            DateFormat df = new SimpleDateFormat(Utils.DEFAULT_DATE_TIME_FORMAT);
            // Formatting in UTC matches the parse zone, so the device's own zone does not shift
            // the result.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            nextDate = df.format(cal.getTime());
        }

        return DailyActivityFragment.newInstance(
                schedule,
                nextDate,
                specificDate);
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // to give label on tab layout
        Schedule schedule = schedules.get(position);
        return schedule.getTitle();
    }
}
