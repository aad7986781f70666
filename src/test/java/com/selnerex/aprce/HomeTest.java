/*
 * Robolectric tests of the home tab: the banner slider, the shortcut tiles and the
 * upcoming-session card. A local ConferenceServer is started with no content folder before each
 * test and stopped after it. start can save a schedule built from the day and session JSON helpers
 * before creating MainActivity, so the card is computed from that saved copy.
 */
package com.selnerex.aprce;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selnerex.aprce.activity.AboutActivity;
import com.selnerex.aprce.activity.ContactActivity;
import com.selnerex.aprce.activity.DestinationActivity;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.activity.MilestoneActivity;
import com.selnerex.aprce.activity.VenueActivity;
import com.selnerex.aprce.fragment.ConferenceFragment;
import com.selnerex.aprce.fragment.HeaderSliderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ConferenceServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With no days nothing is saved. Otherwise the days are joined with commas into
     * {"schedules":[...]} and saved before the activity is built.
     */
    private MainActivity start(String... days) {
        if (days.length > 0) {
            StringBuilder json = new StringBuilder("{\"schedules\":[");
            for (int i = 0; i < days.length; i++) {
                json.append(i > 0 ? "," : "").append(days[i]);
            }
            Utils.saveContent("ScheduleContentKey", json.append("]}").toString());
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A day has a date minutesFromNow away and no title; for example, -1440 dates it a day back.
     */
    private static String day(long minutesFromNow, String sessions) {
        return "{\"date\":\"" + TestSupport.utc(minutesFromNow) + "\",\"daily_schedules\":[" + sessions + "]}";
    }

    private static String session(String dateTime, String content) {
        return "{\"date_time\":\"" + dateTime + "\",\"content\":\"" + content + "\"}";
    }

    @Test
    public void bannersComeFromAssetAdvanceAndOpenTheirSite() {
        MainActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_home);
        assertEquals(Utils.getDefaultBaseFromAsset().getHomeBanners().size(), pager.getAdapter().getCount());

        // Clicks the image on every page the ViewPager has laid out, yet exactly one ACTION_VIEW
        // intent may result, hence the null check after it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.image_header_slider).performClick();
        }
        ShadowActivity shadow = shadowOf(activity);
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.org/conference", web.getDataString());
        assertNull(shadow.getNextStartedActivity());

        // The slider starts at page 0 and moves to page 1 by itself within three seconds of
        // main-looper time.
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void bannerPagesLeaveWithTheHomeTab() {
        MainActivity activity = start();
        activity.findViewById(R.id.bottom_navi_conference).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Switching tabs must drop the banner page fragments. Returning rebuilds them, and the
        // first page's click still opens the site.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof HeaderSliderFragment);
        }
        activity.findViewById(R.id.bottom_navi_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_home);
        pager.getChildAt(0).findViewById(R.id.image_header_slider).performClick();
        assertEquals("https://www.example.org/conference", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        MainActivity activity = start();
        // ids and screens pair up by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.about_layout, R.id.milestone_layout, R.id.venue_layout,
                R.id.contact_layout, R.id.destination_layout};
        Class<?>[] screens = {AboutActivity.class, MilestoneActivity.class, VenueActivity.class,
                ContactActivity.class, DestinationActivity.class};

        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void upcomingSessionOpensConferenceAtIt() {
        // Sessions sit at -60, an untimed Lunch, +60 and +120 minutes. The card must show Keynote,
        // the first one still ahead, and pass over the untimed entry.
        String upcoming = TestSupport.utc(60);
        MainActivity activity = start(day(-1440, session(TestSupport.utc(-60), "Opening")
                + ",{\"content\":\"Lunch\"}," + session(upcoming, "Keynote") + ","
                + session(TestSupport.utc(120), "Panel")));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_upcoming).getVisibility());
        assertEquals("Keynote", ((TextView) activity.findViewById(R.id.news_desc)).getText().toString());

        // Tapping the card opens ConferenceFragment with the upcoming time as SPECIFIC_DATE_KEY
        // and selects the conference item in the bottom navigation.
        activity.findViewById(R.id.main_news_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        assertEquals(ConferenceFragment.class, shown.getClass());
        assertEquals(upcoming, shown.getArguments().getString(ConferenceFragment.SPECIFIC_DATE_KEY));
        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.bottom_navi_main);
        assertEquals(R.id.bottom_navi_conference, navigation.getSelectedItemId());
    }

    @Test
    public void sessionsOfDaysNotStartedAreNotUpcoming() {
        // The first day's only session began 30 minutes ago. The second day starts in 2880 minutes
        // (two days), with a session 60 minutes after that. No session qualifies, so the card is
        // gone.
        MainActivity activity = start(day(-1440, session(TestSupport.utc(-30), "Closing")),
                day(2880, session(TestSupport.utc(2940), "Later")));

        assertEquals(View.GONE, activity.findViewById(R.id.layout_upcoming).getVisibility());
    }
}
