/*
 * Robolectric tests of the exhibition tab, the sponsor and exhibitor booth pages, and the photo
 * and video galleries, all fed by one JSON document from a local ConferenceServer. setUp writes
 * CONTENT and an empty users list into a temporary folder before starting the server, and tearDown
 * stops it after each test. mainAt opens a bottom tab, and next consumes and checks the launched
 * intent. texts, boothRows and items flatten shown views into ordered lists of strings for
 * comparison.
 */
package com.selnerex.aprce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnerex.aprce.activity.GalleryActivity;
import com.selnerex.aprce.activity.GalleryViewerActivity;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.activity.SponsorExhibitorActivity;
import com.selnerex.aprce.activity.VideoPlayerActivity;
import com.selnerex.aprce.adapter.ExhibitorAdapter;
import com.selnerex.aprce.model.Exhibitor;
import com.selnerex.aprce.model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExhibitionGalleryTest {

    /**
     * Every single quote becomes a double quote before writing, so no value may contain an
     * apostrophe. Gold has one sponsor with every contact field and Silver has none. The exhibitor
     * has an empty fax and a facebook link, which the expected booth rows reflect.
     */
    private static final String CONTENT = "{'exhibition':{'floor_plan_url':'plan.jpg','sponsor_types':[{'type':'Gold',"
            + "'sponsors':[{'name':'Sun Co','booth_number':'S1','tels':['111'],'fax':'112','website':'sun.test',"
            + "'emails':['a@sun.test'],'about':'Sun about'}]},{'type':'Silver','sponsors':[]}],'exhibitors':[{'name':'Moon Ltd','booth_number':'E7',"
            + "'tels':['211'],'fax':'','website':'moon.test','emails':['b@moon.test'],'facebook':'fb.test/moon',"
            + "'about':'Moon about'}]},'gallery':{'photos':[{'title':'Album','images':['p1.jpg','p2.jpg']}],"
            + "'videos':[{'name':'Clip','time':'2:30','url':'clip.mp4'}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConferenceServer server;

    @Before
    public void setUp() throws Exception {
        File dir = folder.getRoot();
        Files.write(new File(dir, "users.json").toPath(), "{\"users\":[]}".getBytes());
        Files.write(new File(dir, "content.json").toPath(), CONTENT.replace('\'', '"').getBytes());
        server = TestSupport.startServer(dir);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity mainAt(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        idle();
        return activity;
    }

    /**
     * Takes the next launched intent off the queue, so a second call sees the launch after it.
     * With no launch, getComponent is called on null and throws.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Texts of the given view id in each child of the group, "" where a child has none. */
    private static List<String> texts(View group, int id) {
        // Visits direct children only and searches each one's subtree for the id; for a
        // RecyclerView these are the rows currently laid out.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            TextView text = (TextView) ((ViewGroup) group).getChildAt(i).findViewById(id);
            texts.add(text == null ? "" : text.getText().toString());
        }
        return texts;
    }

    /**
     * Builds the page from the intent, then a header row "<action bar title>: <name>", then one
     * row per detail child. A child gives "title: content" when it has a title, otherwise its
     * about text. A child with neither is dropped, which is why Moon Ltd, whose fax is empty, has
     * no Fax row.
     */
    private static List<String> boothRows(Intent intent) {
        SponsorExhibitorActivity activity = Robolectric.buildActivity(SponsorExhibitorActivity.class, intent).setup().get();
        View details = activity.findViewById(R.id.layout_se_details);
        List<String> titles = texts(details, R.id.text_item_details_title);
        List<String> contents = texts(details, R.id.text_item_details_content);
        List<String> about = texts(details, R.id.text_item_about_us_content);
        List<String> rows = new ArrayList<>(Arrays.asList(activity.getSupportActionBar().getTitle()
                + ": " + ((TextView) activity.findViewById(R.id.text_se_name)).getText()));
        for (int i = 0; i < titles.size(); i++) {
            if (!titles.get(i).isEmpty() || !about.get(i).isEmpty()) {
                rows.add(titles.get(i).isEmpty() ? about.get(i) : titles.get(i) + ": " + contents.get(i));
            }
        }
        return rows;
    }

    @Test
    public void exhibitionRefreshesFromServerAndOpensBooths() throws Exception {
        MainActivity activity = mainAt(R.id.bottom_navi_exhibition);
        // The lists below are read only after the server copy is saved.
        TestSupport.idleUntil(() -> Utils.getSavedContent("ExhibitionContentKey") != null);

        assertTrue(Utils.getSavedContent("ExhibitionContentKey").contains("Moon Ltd"));
        View sponsors = activity.findViewById(R.id.layout_exhibition_sponsor);
        // Silver is listed although it has no sponsors.
        assertEquals(Arrays.asList("Gold", "Silver"), texts(sponsors, R.id.text_sponsor_type));
        View exhibitors = activity.findViewById(R.id.recyclerview_exhibitors);
        assertEquals(Arrays.asList("Moon Ltd"), texts(exhibitors, R.id.text_exhibitors_item));

        activity.findViewById(R.id.image_floor_plan).performClick();
        Intent viewer = next(activity, GalleryViewerActivity.class);
        assertEquals(Arrays.asList("plan.jpg"), viewer.getSerializableExtra("PhotoListTag"));

        sponsors.findViewById(R.id.image_item_sponsor).performClick();
        assertEquals(Arrays.asList("Sponsor Info: Sun Co", "Booth Number: S1", "Contact Number: 111", "Fax Number: 112",
                "Website: sun.test", "Email: a@sun.test", "Sun about"), boothRows(next(activity, SponsorExhibitorActivity.class)));
        ((ViewGroup) exhibitors).getChildAt(0).performClick();
        assertEquals(Arrays.asList("Exhibitor Info: Moon Ltd", "Booth Number: E7", "Contact Number: 211",
                "Website: moon.test", "Email: b@moon.test", "Facebook: fb.test/moon", "Moon about"), boothRows(next(activity, SponsorExhibitorActivity.class)));
    }

    @Test
    public void exhibitionWithoutLocalCopyTakesServerCopy() throws Exception {
        // The stored text "null" is JSON null, so there is no usable local copy; the wait ends
        // once the server copy replaces it.
        Utils.saveContent("ExhibitionContentKey", "null");
        MainActivity activity = mainAt(R.id.bottom_navi_exhibition);
        TestSupport.idleUntil(() -> !"null".equals(Utils.getSavedContent("ExhibitionContentKey")));

        assertEquals(Arrays.asList("Moon Ltd"), texts(activity.findViewById(R.id.recyclerview_exhibitors), R.id.text_exhibitors_item));
    }

    @Test
    public void tapBeforeReplacedExhibitorsAreLaidOutIsIgnored() throws Exception {
        MainActivity activity = mainAt(R.id.bottom_navi_exhibition);
        TestSupport.idleUntil(() -> Utils.getSavedContent("ExhibitionContentKey") != null);
        RecyclerView exhibitors = (RecyclerView) activity.findViewById(R.id.recyclerview_exhibitors);

        ((ExhibitorAdapter) exhibitors.getAdapter()).updateExhibitorList(new ArrayList<Exhibitor>());
        // No idle runs between emptying the adapter and the click, so the old row view is still a
        // child while the adapter has no items; the click must start nothing.
        exhibitors.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens the gallery tab, clicks the given entry, builds GalleryActivity from the launched
     * intent, and waits until the gallery content is saved.
     */
    private static GalleryActivity gallery(int entry) throws Exception {
        MainActivity main = mainAt(R.id.bottom_navi_gallery);
        main.findViewById(entry).performClick();
        Intent intent = next(main, GalleryActivity.class);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> Utils.getSavedContent("GalleryContentKey") != null);
        return activity;
    }

    /**
     * Lists all titles first, then all descriptions, so a single album or video yields [title,
     * description].
     */
    private static List<String> items(AppCompatActivity activity) {
        View list = activity.findViewById(R.id.recyclerview_sub_gallery);
        List<String> items = texts(list, R.id.text_sub_gallery_item_title);
        items.addAll(texts(list, R.id.text_sub_gallery_desc));
        return items;
    }

    @Test
    public void photoAlbumsRefreshAndOpenPhotos() throws Exception {
        GalleryActivity activity = gallery(R.id.layout_photo_gallery);
        // The photo entry passes view type 1; the default 0 would show that the extra was missing.
        assertEquals(1, activity.getIntent().getIntExtra("GalleryViewType", 0));

        assertTrue(Utils.getSavedContent("GalleryContentKey").contains("p2.jpg"));
        assertEquals(Arrays.asList("Album", "2 photos"), items(activity));

        ((ViewGroup) activity.findViewById(R.id.recyclerview_sub_gallery)).getChildAt(0).performClick();
        // The album opens inside GalleryActivity: the action bar title and the count switch to the
        // album, with "2 photos" for its two images.
        idle();
        assertEquals("Album", activity.getSupportActionBar().getTitle());
        assertEquals("2 photos", ((TextView) activity.findViewById(R.id.photo_grid_count)).getText().toString());

        ((ViewGroup) activity.findViewById(R.id.recyclerview_photo_grid)).getChildAt(1).performClick();
        // Tapping the second photo passes the album's whole image list with position 1.
        Intent viewer = next(activity, GalleryViewerActivity.class);
        assertEquals(Arrays.asList("p1.jpg", "p2.jpg"), viewer.getSerializableExtra("PhotoListTag"));
        assertEquals(1, viewer.getIntExtra("PhotoPositionTag", 0));

        // Back leaves the album and restores the "Photo Gallery" title.
        activity.onBackPressed();
        idle();
        assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void galleryAnswerArrivingInBackgroundIsShownOnReturn() throws Exception {
        MainActivity main = mainAt(R.id.bottom_navi_gallery);
        main.findViewById(R.id.layout_photo_gallery).performClick();
        Intent intent = next(main, GalleryActivity.class);
        ActivityController<GalleryActivity> controller;
        // The stand-in server answers only once this lock is released, after the screen is stopped.
        synchronized (server) {
            controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
            controller.pause().saveInstanceState(new Bundle()).stop();
        }
        // The answer is saved while the activity is stopped. After start and resume, no fragment
        // tagged "" may be present and the list must show the album.
        TestSupport.idleUntil(() -> Utils.getSavedContent("GalleryContentKey") != null);

        controller.start().resume();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(""));
        assertEquals(Arrays.asList("Album", "2 photos"), items(controller.get()));
    }

    @Test
    public void videoOpensPlayer() throws Exception {
        GalleryActivity activity = gallery(R.id.layout_video_gallery);

        // The video entry gives the "Video Gallery" title, and a video row shows its name and
        // time.
        assertEquals("Video Gallery", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Clip", "2:30"), items(activity));
        ((ViewGroup) activity.findViewById(R.id.recyclerview_sub_gallery)).getChildAt(0).performClick();

        // The player receives the whole Video object, and its url is checked.
        Intent player = next(activity, VideoPlayerActivity.class);
        assertEquals("clip.mp4", ((Video) player.getSerializableExtra("VideoKey")).getUrl());
    }
}
