/*
 * Home screen with an auto-advancing banner slider, five navigation tiles, and a card for the next
 * upcoming schedule item. onCreate prepares the slide timer and loads schedules, from saved JSON
 * or the bundled asset, and banners, from the asset only. onCreateView wires the pager and tiles,
 * and chooses the upcoming item once. The timer runnable is posted on resume and removed on pause.
 * Tapping the upcoming card passes its date-time to the host activity through HomeListener, but
 * only when the activity implements that interface.
 */
package com.selnerex.aprce.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.AboutActivity;
import com.selnerex.aprce.activity.ContactActivity;
import com.selnerex.aprce.activity.DestinationActivity;
import com.selnerex.aprce.activity.MilestoneActivity;
import com.selnerex.aprce.activity.VenueActivity;
import com.selnerex.aprce.adapter.HeaderSliderAdapter;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.HomeBanner;
import com.selnerex.aprce.model.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private HeaderSliderAdapter sliderAdapter;

    private List<Schedule> schedules;
    private List<HomeBanner> homeBanners;

    private Runnable runnable;
    private Handler handler;

    /**
     * Delay in milliseconds before the slider moves to the next banner.
     */
    private final int TIMER = 3000;

    private HomeListener listener;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Advances one page and wraps to the first page after the last. With 4 banners at index 3,
        // the next value is 4, which is not below 4, so the pager goes to 0. This runnable does
        // not post itself again. The animated page change fires onPageScrolled, which schedules
        // the next run.
        runnable = new Runnable() {
            public void run() {
                int currentPage = viewPager.getCurrentItem();
                currentPage++;
                int nextItem = currentPage < sliderAdapter.getCount() ? currentPage : 0;
                viewPager.setCurrentItem(nextItem, true);
            }
        };

        handler = new Handler();

        getDefaultSchedule();
        getHomeBanners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a host that implements HomeListener receives upcoming-card taps; with any other
        // host those taps are ignored.
        if(context instanceof HomeListener){
            listener = (HomeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the card's click handler cannot call an activity that is no longer attached.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager_home);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.image_header_slider_indicator);

        sliderAdapter = new HeaderSliderAdapter(getChildFragmentManager(), homeBanners);
        viewPager.setAdapter(sliderAdapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Removing before posting keeps at most one pending run. Both manual
                        // swipes and automatic slides restart the full 3-second wait.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, TIMER);
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );

        LinearLayout aboutLayout = (LinearLayout) view.findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);
        LinearLayout milestoneLayout = (LinearLayout) view.findViewById(R.id.milestone_layout);
        milestoneLayout.setOnClickListener(this);
        LinearLayout venueLayout = (LinearLayout) view.findViewById(R.id.venue_layout);
        venueLayout.setOnClickListener(this);
        LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.contact_layout);
        contactLayout.setOnClickListener(this);
        LinearLayout destinationLayout = (LinearLayout) view.findViewById(R.id.destination_layout);
        destinationLayout.setOnClickListener(this);

        ConstraintLayout upcomingLayout = (ConstraintLayout) view.findViewById(R.id.layout_upcoming);
        ConstraintLayout upcomingFrame = (ConstraintLayout) view.findViewById(R.id.main_news_frame);
        TextView scheduleTxt = (TextView) view.findViewById(R.id.news_desc);

        // Final so the click listener below can capture it. The choice is made once per view
        // creation, not rechecked later.
        final DailySchedule upcomingSchedule = getUpcomingDailySchedule();
        if(upcomingSchedule != null) {
            upcomingLayout.setVisibility(View.VISIBLE);
            Utils.setTextIfStringIsNotEmpty(scheduleTxt, upcomingSchedule.getContent());
            upcomingFrame.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null) {
                                // Passes the item's raw date-time string, not a parsed Date.
                                listener.onUpcomingScheduleClicked(upcomingSchedule.getDateTime());
                            }
                        }
                    }
            );
        } else {
            upcomingLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with removeCallbacks in onPause, so the slider runs only while the fragment is
        // resumed.
        handler.postDelayed(runnable, TIMER);
    }

    @Override
    public void onPause() {
        super.onPause();

        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.about_layout:
                Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.milestone_layout:
                Intent milestoneIntent = new Intent(getActivity(), MilestoneActivity.class);
                startActivity(milestoneIntent);
                break;
            case R.id.venue_layout:
                Intent venueIntent = new Intent(getActivity(), VenueActivity.class);
                startActivity(venueIntent);
                break;
            case R.id.contact_layout:
                Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
                startActivity(contactIntent);
                break;
            case R.id.destination_layout:
                Intent destinationIntent = new Intent(getActivity(), DestinationActivity.class);
                startActivity(destinationIntent);
                break;
        }
        // All five tile ids start an activity, so the slide transition after the switch applies to
        // each tap.
        getActivity().overridePendingTransition(R.anim.enter_right_left, R.anim.exit_right_left);
    }

    /**
     * Saved JSON is parsed as a whole DefaultBase, and its schedule list is taken from it. Falling
     * back to an empty list lets getUpcomingDailySchedule loop without a null check.
     */
    private void getDefaultSchedule() {
        String defaultScheduleJson = Utils.getSavedContent(Utils.SCHEDULE_CONTENT_KEY);
        if(defaultScheduleJson != null) {
            Gson gson = new Gson();
            DefaultBase base = gson.fromJson(defaultScheduleJson, DefaultBase.class);
            schedules = base.getScheduleList();
        } else {
            DefaultBase base = Utils.getDefaultBaseFromAsset();

            if(base != null) {
                schedules = base.getScheduleList();
            }
        }

        if(schedules == null) {
            schedules = new ArrayList<>();
        }
    }

    /**
     * Returns the first daily item, in list order, whose time is still ahead. Only schedule days
     * that have already begun in local time are checked. For example, if a day's local start has
     * passed and its items are at 09:00 and 14:00 UTC, then at 10:00 UTC the 14:00 item is
     * returned. If nothing qualifies, it returns null and the card is hidden. Both Calendar calls
     * yield the current moment, because getTime does not depend on the time zone.
     */
    private DailySchedule getUpcomingDailySchedule() {
        Date currentDateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
        Date currentLocalDateTime = Calendar.getInstance(TimeZone.getDefault()).getTime();

        for(Schedule schedule : schedules) {
            Date convertedDay = Utils.getUtcDateFromDateString(schedule.getDate(), Utils.DEFAULT_DATE_TIME_FORMAT);
            String formattedConvertedDay = Utils.formatLocalDateString(convertedDay, Utils.DEFAULT_DATE_TIME_FORMAT);
            // The text before the first space is taken as the local date part and parsed with
            // yyyy-MM-dd, which gives the start of that local day.
            String[] splitConvertedDay = formattedConvertedDay.split(" ");
            String localDateOnly = splitConvertedDay[0];
            Date scheduleDateOnly = Utils.getLocalDateFromDateString(localDateOnly, "yyyy-MM-dd");
            // Days that have not yet started locally are skipped whole, even if some of their
            // items are in the future.
            if(currentLocalDateTime.after(scheduleDateOnly)) {
                for(DailySchedule dailySchedule : schedule.getDailySchedules()) {
                    String dateTimeString = dailySchedule.getDateTime();
                    // Items without a date-time are passed over instead of being parsed.
                    if(dateTimeString != null) {
                        Date scheduleDate = Utils.getUtcDateFromDateString(dateTimeString, Utils.DEFAULT_DATE_TIME_FORMAT);
                        if(currentDateTime.before(scheduleDate)) {
                            return dailySchedule;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Banners come only from the bundled asset, never from saved content. An empty list keeps the
     * slider adapter from receiving null.
     */
    private void getHomeBanners() {
        DefaultBase base = Utils.getDefaultBaseFromAsset();

        if(base != null) {
            homeBanners = base.getHomeBanners();
        } else {
            homeBanners = new ArrayList<>();
        }
    }

    /**
     * Implemented by the host activity to react to a tap on the upcoming-schedule card.
     */
    public interface HomeListener {
        void onUpcomingScheduleClicked(String dateTimeString);
    }
}
