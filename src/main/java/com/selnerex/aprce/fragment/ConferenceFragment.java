/*
 * Shows the conference schedule as tabbed pages, with one page per Schedule in the list. In
 * onCreate the list is filled from cached JSON or, if there is none, from the bundled asset, so it
 * is not null when onCreateView passes it to ConferenceAdapter. onCreateView then picks the first
 * page to show and starts a network fetch. When that fetch succeeds, the same list object is
 * cleared and refilled, saved back to the cache in the shape that getDefaultSchedule reads, and
 * the adapter and the current page are told to refresh.
 */
package com.selnerex.aprce.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnerex.aprce.AprceContentService;
import com.selnerex.aprce.R;
import com.selnerex.aprce.RetrofitClient;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.adapter.ConferenceAdapter;
import com.selnerex.aprce.model.AprceContentResponse;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConferenceFragment extends Fragment {

    public static final String SPECIFIC_DATE_KEY = "SpecificDateKey";

    private ViewPager viewPager;
    private ConferenceAdapter conferenceAdapter;
    private List<Schedule> schedules;
    /**
     * An optional target date string. When it is null or empty, the first page is chosen from the
     * current time instead.
     */
    private String specificDate;

    public static ConferenceFragment newInstance(String dateString) {
        ConferenceFragment fragment = new ConferenceFragment();
        // With a null date no arguments are set, so getArguments is null in onCreate and
        // specificDate stays null.
        if(dateString!=null) {
            Bundle args = new Bundle();
            args.putString(SPECIFIC_DATE_KEY, dateString);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null) {
            specificDate = getArguments().getString(SPECIFIC_DATE_KEY);
        }

        // Runs in onCreate so schedules is already filled when onCreateView builds the adapter
        // from it.
        getDefaultSchedule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_conference, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager_conference);
        conferenceAdapter = new ConferenceAdapter(getChildFragmentManager(), schedules, specificDate);
        viewPager.setAdapter(conferenceAdapter);

        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_conference);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(getContext()!=null) {
                    // Reaches into the TabLayout's own child views: child 0 is the tab strip, its
                    // child at the tab's position is that tab's view, and child 1 of that view is
                    // taken as the title TextView. The selected title becomes bold and unselected
                    // titles go back to regular.
                    LinearLayout tabPage = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                    TextView tv = (TextView) tabPage.getChildAt(1);
                    Typeface tf = ResourcesCompat.getFont(getContext(), R.font.helvetica_neue_bold);
                    tv.setTypeface(tf);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(getContext()!=null) {
                    LinearLayout tabPage = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                    TextView tv = (TextView) tabPage.getChildAt(1);
                    Typeface tf = ResourcesCompat.getFont(getContext(), R.font.helvetica_neue_regular);
                    tv.setTypeface(tf);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Creates the tabs from the pages of the ViewPager's adapter, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // The starting page is set after the adapter and tabs exist, so the index refers to real
        // pages.
        viewPager.setCurrentItem(getIndexToShow());

        getSchedule();

        return view;
    }

    /**
     * Reads the cache first and the asset second. Either source can still leave schedules null,
     * for example a cached object with no schedule list, so it falls back to an empty list. Later
     * size, clear and addAll calls depend on it not being null.
     */
    private void getDefaultSchedule() {
        String scheduleJson = Utils.getSavedContent(Utils.SCHEDULE_CONTENT_KEY);
        if(scheduleJson!=null) {
            Gson gson = new Gson();
            DefaultBase defaultBase = gson.fromJson(scheduleJson, DefaultBase.class);
            schedules = defaultBase.getScheduleList();
        }
        else {
            DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
            if(defaultBase!=null) {
                schedules = defaultBase.getScheduleList();
            }
        }

        if(schedules==null) {
            schedules = new ArrayList<>();
        }
    }

    /**
     * Walks from the last schedule back to the first and returns the first one whose day has
     * started. For example, with days 1, 2 and 3 and the time being the afternoon of day 2, day 3
     * is skipped and index 1 is returned. Without a specific date, each schedule is compared by
     * local midnight. With a specific date, it is compared by its exact UTC timestamp.
     */
    private int getIndexToShow() {
        if(specificDate==null || specificDate.isEmpty()) {
            Date dateNow = Calendar.getInstance(TimeZone.getDefault()).getTime();
            for(int i=schedules.size()-1; i>=0; i--) {
                Schedule schedule = schedules.get(i);
                String utcDateString = schedule.getDate();
                Date scheduleDate = Utils.getUtcDateFromDateString(utcDateString, Utils.DEFAULT_DATE_TIME_FORMAT);
                // Keeps the text before the first space, which is then parsed as yyyy-MM-dd. This
                // drops the time of day, so a schedule counts as started from local midnight.
                String formattedDate = Utils.formatLocalDateString(scheduleDate, Utils.DEFAULT_DATE_TIME_FORMAT).split(" ")[0];
                Date convertedDate = Utils.getLocalDateFromDateString(formattedDate, "yyyy-MM-dd");
                if(dateNow.after(convertedDate) || dateNow.equals(convertedDate)) {
                    return i;
                }
            }
        }
        else {
            Date date = Utils.getUtcDateFromDateString(specificDate, Utils.DEFAULT_DATE_TIME_FORMAT);
            if(date!=null) {
                for(int i=schedules.size()-1; i>=0; i--) {
                    Schedule schedule = schedules.get(i);
                    Date scheduleDate = Utils.getUtcDateFromDateString(schedule.getDate(), Utils.DEFAULT_DATE_TIME_FORMAT);
                    if(date.after(scheduleDate) || date.equals(scheduleDate)) {
                        return i;
                    }
                }
            }
        }
        // Used for an empty list, for a time before every schedule, and for a specific date that
        // fails to parse.
        return 0;
    }

    /**
     * Only runs while online. The progress dialog cannot be cancelled and is dismissed by either
     * callback, but only if it is visible.
     */
    private void getSchedule() {
        if(Utils.isOnline(getContext())) {
            final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance();
            dialogFragment.setCancelable(false);

            AprceContentService dataService = RetrofitClient.getInstance().create(AprceContentService.class);
            Call<AprceContentResponse> call = dataService.getSchedule();
            call.enqueue(new Callback<AprceContentResponse>() {
                @Override
                public void onResponse(Call<AprceContentResponse> call, Response<AprceContentResponse> response) {
                    if(dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }

                    if(response.isSuccessful()) {
                        AprceContentResponse contentResponse = response.body();
                        if(contentResponse!=null && contentResponse.getError()==null) {
                            // Clears and refills the same list object that was passed to
                            // ConferenceAdapter, rather than assigning a new list.
                            schedules.clear();
                            schedules.addAll(contentResponse.getData().getSchedules());

                            // Wraps the list in a DefaultBase so the saved JSON has the same shape
                            // that getDefaultSchedule parses.
                            DefaultBase defaultBase = new DefaultBase();
                            defaultBase.setScheduleList(schedules);

                            Gson gson = new Gson();
                            String scheduleJson = gson.toJson(defaultBase);
                            Utils.saveContent(Utils.SCHEDULE_CONTENT_KEY, scheduleJson);

                            conferenceAdapter.notifyDataSetChanged();
                            // Casts the page at the current index to DailyActivityFragment and
                            // asks it to refresh. Its notifyDataSetChanged does nothing if that
                            // page has not built its list yet.
                            DailyActivityFragment dailyActivityFragment = (DailyActivityFragment) conferenceAdapter.getItem(viewPager.getCurrentItem());
                            dailyActivityFragment.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AprceContentResponse> call, Throwable t) {
                    if(dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }
                }
            });

            // The dialog is shown after the call is queued. Retrofit delivers the callbacks later
            // on the main thread, so they run after this line.
            dialogFragment.show(getFragmentManager(), "");
        }
    }

}
