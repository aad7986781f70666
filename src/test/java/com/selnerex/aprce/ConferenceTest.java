/*
 * Robolectric tests of the conference tab, its per-day session lists and the speaker page. Most
 * tests save their own three-day schedule and go offline, so the tab is built from that copy. One
 * test serves a schedule from a local ConferenceServer and waits until it is saved. conference
 * opens the tab, tabs and shownDay read back the tab titles and the visible day's RecyclerView,
 * and historyDate with red inspect the coloured month in a speaker's history dates.
 */
package com.selnerex.aprce;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.activity.SpeakerInfoActivity;
import com.selnerex.aprce.adapter.ConferenceAdapter;
import com.selnerex.aprce.fragment.DailyActivityFragment;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.Speaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import stubserver.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    /**
     * Minute offsets from now for day two's sessions. Index 2 (-30) is the latest session already
     * started and index 3 (+60) the next one, which the scroll and styling checks rely on.
     */
    private static final long[] DAY_TWO_MINUTES = {-300, -200, -30, 60, 120, 180, 240, 300, 360};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A null intent means a plain start followed by a click on the conference item; a non-null
     * intent must open the conference tab by itself. The final idle flushes fragment transactions
     * and layout work before callers inspect views.
     */
    private MainActivity conference(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (intent == null) {
            activity.findViewById(R.id.bottom_navi_conference).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> tabs(MainActivity activity) {
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tab_conference);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            texts.add(tabLayout.getTabAt(i).getText().toString());
        }
        return texts;
    }

    /**
     * Searches the child fragments of the fragment in frame_main for the day page whose
     * user-visible hint is true. It returns that page's root view as the RecyclerView, or null
     * when no day page is visible.
     */
    private static RecyclerView shownDay(MainActivity activity) {
        Fragment conference = activity.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        for (Fragment fragment : conference.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DailyActivityFragment && fragment.getUserVisibleHint()) {
                return (RecyclerView) fragment.getView();
            }
        }
        return null;
    }

    private static int firstShown(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Builds single-quoted day JSON that the caller converts to double quotes, with only a
     * date_time per session. For example, day("T", "d", "a", "b") gives
     * {'date':'d','title':'T','daily_schedules':[{'date_time':'a'},{'date_time':'b'}]}.
     */
    private static String day(String title, String date, String... times) {
        StringBuilder sessions = new StringBuilder();
        for (String time : times) {
            sessions.append(sessions.length() == 0 ? "" : ",").append("{'date_time':'").append(time).append("'}");
        }
        return "{'date':'" + date + "','title':'" + title + "','daily_schedules':[" + sessions + "]}";
    }

    /**
     * Gives nine hourly times, 01:00:00 to 09:00:00, on the date; the fixed " 0" prefix yields
     * valid hours only while the array holds nine or fewer.
     */
    private static String[] hours(String date) {
        String[] times = new String[9];
        for (int i = 0; i < times.length; i++) {
            times[i] = date + " 0" + (i + 1) + ":00:00";
        }
        return times;
    }

    /** Days: one in 2000, one started today (a current session at index 2), one in 2099; offline. */
    private void saveOwnSchedule() {
        // Day two's date is its first session time, 300 minutes ago, so the day has started. Going
        // offline afterwards means the screens are built from this saved copy.
        String[] dayTwo = new String[DAY_TWO_MINUTES.length];
        for (int i = 0; i < dayTwo.length; i++) {
            dayTwo[i] = TestSupport.utc(DAY_TWO_MINUTES[i]);
        }
        Utils.saveContent("ScheduleContentKey", ("{'schedules':[" + day("One", "2000-01-01 00:00:00", hours("2000-01-01"))
                + "," + day("Two", dayTwo[0], dayTwo) + "," + day("Three", "2099-01-01 00:00:00", hours("2099-01-01"))
                + "]}").replace('\'', '"'));
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Spanned historyDate(SpeakerInfoActivity activity, int row) {
        RecyclerView histories = (RecyclerView) activity.findViewById(R.id.recyclerview_item_about_us);
        View item = histories.findViewHolderForAdapterPosition(row).itemView;
        return (Spanned) ((TextView) item.findViewById(R.id.text_history_date)).getText();
    }

    /**
     * Joins, in getSpans order, the text under every ForegroundColorSpan with exactly this colour
     * value. Other colours are ignored, and no match gives "".
     */
    private static String red(Spanned text) {
        StringBuilder red = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == 0xFFED1D25) {
                red.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
            }
        }
        return red.toString();
    }

    @Test
    public void scheduleRefreshesFromServerAndOpensSpeaker() throws Exception {
        // String.format fills every %1$s with the same day number. This gives days on 2099-01-01
        // and 2099-01-02, each with one 09:00 keynote by one speaker.
        String day = "{'date':'2099-01-0%1$s 00:00:00','title':'Server Day %1$s','daily_schedules':[{'date_time':"
                + "'2099-01-0%1$s 09:00:00','content':'Keynote','speakers':[{'info':'Dr. Kim','speaker':{'name':'Dr. Kim'}}]}]}";
        File dir = folder.getRoot();
        Files.write(new File(dir, "users.json").toPath(), "{\"users\":[]}".getBytes());
        Files.write(new File(dir, "content.json").toPath(), ("{'schedules':[" + String.format(day, 1) + ","
                + String.format(day, 2) + "]}").replace('\'', '"').getBytes());
        ConferenceServer server = TestSupport.startServer(dir);
        try {
            MainActivity activity = conference(null);
            // Tabs are checked only once the server copy has been saved.
            TestSupport.idleUntil(() -> Utils.getSavedContent("ScheduleContentKey") != null);

            assertEquals(Arrays.asList("Server Day 1", "Server Day 2"), tabs(activity));
            assertTrue(Utils.getSavedContent("ScheduleContentKey").contains("Server Day 2"));

            TextView speaker = (TextView) shownDay(activity).findViewById(R.id.text_activity_speaker_name);
            ((View) speaker.getParent()).performClick();
            // Clicking the row around the speaker name must launch SpeakerInfoActivity with both
            // the Speaker and its DailySchedule as serializable extras.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SpeakerInfoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Dr. Kim", ((Speaker) next.getSerializableExtra("SpeakerKey")).getSpeakerDetails().getName());
            assertEquals("Keynote", ((DailySchedule) next.getSerializableExtra("DailyScheduleKey")).getContent());
        } finally {
            server.stop();
        }
    }

    @Test
    public void speakerPageShowsSessionAndHistory() {
        // The default time zone is JVM-wide, so it is restored in finally. The expected "2:30"
        // "PM" is the asset session's time shown in Asia/Kolkata, so it depends on both the zone
        // and the asset.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            DailySchedule session = Utils.getDefaultBaseFromAsset().getScheduleList().get(0).getDailySchedules().get(1);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerInfoActivity.class)
                    .putExtra("SpeakerKey", session.getSpeakers().get(0)).putExtra("DailyScheduleKey", session);
            SpeakerInfoActivity activity = Robolectric.buildActivity(SpeakerInfoActivity.class, intent).setup().get();

            assertNotNull(activity.findViewById(R.id.image_speaker_info_avatar).getTag());
            int[] ids = {R.id.text_speaker_info_name, R.id.text_speaker_info_position, R.id.text_speaker_info_time,
                    R.id.text_speaker_info_ampm, R.id.text_speaker_info_title, R.id.text_item_about_us_title};
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) activity.findViewById(id)).getText().toString());
            }
            assertEquals(Arrays.asList("Dr. Mira Castell", "Chair, Organising Committee", "2:30", "PM",
                    "Opening ceremony", "About"), texts);
            assertTrue(((TextView) activity.findViewById(R.id.text_item_about_us_content)).getText().toString()
                    .startsWith("Mira Castell has worked"));
            Spanned date = historyDate(activity, 1);
            assertEquals("4 Sep 2021", date.toString());
            assertEquals("Sep", red(date));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void onlyExactMonthsAreRed() {
        // Gson's fromJson reads leniently, so single quotes parse. Only "1 Mar 2018" gets a
        // coloured month; "1 Mar, 2018" and "1 March 2018" get none.
        Speaker speaker = new Gson().fromJson("{'speaker':{'name':'N','histories':[{'date':'1 Mar 2018'},{'date':'1 Mar, 2018'},"
                + "{'date':'1 March 2018'}]}}", Speaker.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerInfoActivity.class).putExtra("SpeakerKey", speaker);
        SpeakerInfoActivity activity = Robolectric.buildActivity(SpeakerInfoActivity.class, intent).setup().get();

        assertEquals("Mar", red(historyDate(activity, 0)));
        assertEquals("", red(historyDate(activity, 1)));
        assertEquals("", red(historyDate(activity, 2)));
    }

    @Test
    public void lastDayEndsTwelveHoursAfterItsLastSession() {
        saveOwnSchedule();
        MainActivity activity = conference(null);
        ConferenceAdapter adapter = (ConferenceAdapter) ((ViewPager) activity.findViewById(R.id.viewpager_conference)).getAdapter();

        // A day's end key is the next day's date, so day two ends at 2099-01-01 00:00:00. The last
        // day has no successor and ends twelve hours after its last session: 09:00 + 12 h = 21:00.
        assertEquals("2099-01-01 00:00:00", adapter.getItem(1).getArguments().getString("NextScheduleKey"));
        assertEquals("2099-01-01 21:00:00", adapter.getItem(2).getArguments().getString("NextScheduleKey"));
    }

    @Test
    public void showsStartedDayAndStylesSessionsByNow() {
        saveOwnSchedule();
        MainActivity activity = conference(null);

        // Tab 1 is day two, which started today, and its list opens at index 2, the latest session
        // already begun (-30 minutes).
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab_conference)).getSelectedTabPosition());
        RecyclerView list = shownDay(activity);
        assertEquals(2, firstShown(list));
        // Scrolling to 1 lays out rows 1 to 3 so their view holders exist. The -200 row gets a
        // grey dot, -30 a green dot and green background, +60 a yellow dot, and both others keep a
        // white background.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        int[] dots = {R.drawable.grey_dot, R.drawable.green_dot, R.drawable.yellow_dot};
        for (int i = 0; i < dots.length; i++) {
            View item = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(ContextCompat.getDrawable(activity, dots[i]).getConstantState(),
                    item.findViewById(R.id.activity_dot).getBackground().getConstantState());
            assertEquals(i == 1 ? ContextCompat.getColor(activity, R.color.green_dot_color) : 0xFFFFFFFF,
                    ((ColorDrawable) item.findViewById(R.id.layout_activity_main).getBackground()).getColor());
        }

        ((ViewPager) activity.findViewById(R.id.viewpager_conference)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, firstShown(shownDay(activity)));
    }

    @Test
    public void dayPagesLeaveWithTheConferenceTab() {
        saveOwnSchedule();
        MainActivity activity = conference(null);
        // After switching to home no DailyActivityFragment may be among the activity's fragments.
        // Returning rebuilds the day list at the current session, index 2 again.
        activity.findViewById(R.id.bottom_navi_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof DailyActivityFragment);
        }
        activity.findViewById(R.id.bottom_navi_conference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, firstShown(shownDay(activity)));
    }

    @Test
    public void opensDayAndSessionOfRequestedDate() {
        saveOwnSchedule();
        // Day one holds 01:00 to 09:00 on 2000-01-01. For 03:30 the tab is day one and the list
        // opens at index 2, the 03:00 session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("UpcomingScheduleTimeKey", "2000-01-01 03:30:00");
        MainActivity activity = conference(intent);

        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab_conference)).getSelectedTabPosition());
        assertEquals(2, firstShown(shownDay(activity)));
    }
}
