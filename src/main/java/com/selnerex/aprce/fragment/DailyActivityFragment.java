/*
 * Shows one day's sessions as a vertical list. It receives a Schedule, the date of the next
 * schedule, and an optional target date through its arguments. After building the list, it scrolls
 * so the latest session that has already started sits at the top. Speaker taps open
 * SpeakerInfoActivity with a slide animation, and ConferenceFragment calls notifyDataSetChanged
 * after it refreshes the shared schedule data.
 */
package com.selnerex.aprce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.SpeakerInfoActivity;
import com.selnerex.aprce.adapter.DailyActivityAdapter;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.Schedule;
import com.selnerex.aprce.model.Speaker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DailyActivityFragment extends Fragment implements DailyActivityAdapter.DailyActivityListener {

    private static final String DAILY_SCHEDULE_KEY = "DailyScheduleKey";
    private static final String NEXT_SCHEDULE_KEY = "NextScheduleKey";
    private static final String SPECIFIC_DATE_KEY = "SpecificDateKey";

    private Schedule schedule;
    private String nextScheduleDate;
    private String specificDate;
    private DailyActivityAdapter adapter;

    /**
     * All three values are stored even when they are null. Schedule has to be Serializable to go
     * into the bundle.
     */
    public static DailyActivityFragment newInstance(Schedule schedule, String nextScheduleDate, String specificDate) {
        DailyActivityFragment fragment = new DailyActivityFragment();
        Bundle args = new Bundle();
        args.putSerializable(DAILY_SCHEDULE_KEY, schedule);
        args.putString(NEXT_SCHEDULE_KEY, nextScheduleDate);
        args.putString(SPECIFIC_DATE_KEY, specificDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null) {
            schedule = (Schedule) getArguments().getSerializable(DAILY_SCHEDULE_KEY);
            nextScheduleDate = getArguments().getString(NEXT_SCHEDULE_KEY);
            specificDate = getArguments().getString(SPECIFIC_DATE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_daily_activity, container, false);

        RecyclerView conferenceRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_daily_activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        conferenceRecyclerView.setLayoutManager(layoutManager);
        // The schedule must not be null here. newInstance always sets the arguments that hold it.
        adapter = new DailyActivityAdapter(getContext(), this, schedule.getDailySchedules(), this, nextScheduleDate);
        conferenceRecyclerView.setAdapter(adapter);

        // The index is worked out after the adapter is attached. An offset of 0 puts that row at
        // the top of the list.
        int dataIndex = getIndexToShow();
        layoutManager.scrollToPositionWithOffset(dataIndex, 0);

        return view;
    }

    @Override
    public void onPause() {
        if(isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }

        super.onPause();
    }

    @Override
    public void onSpeakerClicked(Speaker speaker, DailySchedule schedule) {
        Intent i = new Intent(getActivity(), SpeakerInfoActivity.class);
        i.putExtra(SpeakerInfoActivity.SPEAKER_KEY, speaker);
        i.putExtra(SpeakerInfoActivity.DAILY_SCHEDULE_KEY, schedule);
        startActivity(i);

        // Called right after startActivity so the slide animation replaces the default transition.
        getActivity().overridePendingTransition(R.anim.enter_right_left, R.anim.exit_right_left);
    }

    /**
     * Walks the sessions from last to first and returns the first one whose time is at or before
     * the reference time, skipping sessions with no time. For example, with sessions at 09:00,
     * 11:00 and 14:00 and a reference of 12:30, it returns 1. Unlike the day choice in
     * ConferenceFragment, it compares full timestamps. It returns 0 when nothing matches or the
     * target date fails to parse.
     */
    private int getIndexToShow() {
        if(specificDate!=null && !specificDate.isEmpty()) {
            Date date = Utils.getUtcDateFromDateString(specificDate, Utils.DEFAULT_DATE_TIME_FORMAT);
            if(date!=null) {
                for(int i=schedule.getDailySchedules().size()-1; i>=0; i--) {
                    DailySchedule dailySchedule = schedule.getDailySchedules().get(i);
                    String dateTimeString = dailySchedule.getDateTime();
                    if(dateTimeString!=null) {
                        Date scheduleDate = Utils.getUtcDateFromDateString(dateTimeString, Utils.DEFAULT_DATE_TIME_FORMAT);
                        if(date.after(scheduleDate) || date.equals(scheduleDate)) {
                            return i;
                        }
                    }
                }
            }
        }
        else {
            // A Date is a single instant, so asking for the UTC calendar does not change the
            // comparison. It is the same as the current time.
            Date dateNow = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
            for(int i=schedule.getDailySchedules().size()-1; i>=0; i--) {
                DailySchedule dailySchedule = schedule.getDailySchedules().get(i);
                String dateTimeString = dailySchedule.getDateTime();
                if(dateTimeString!=null) {
                    Date scheduleDate = Utils.getUtcDateFromDateString(dateTimeString, Utils.DEFAULT_DATE_TIME_FORMAT);
                    if(dateNow.after(scheduleDate) || dateNow.equals(scheduleDate)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The null check covers calls from ConferenceFragment that come before onCreateView has made
     * the adapter.
     */
    public void notifyDataSetChanged() {
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
}
