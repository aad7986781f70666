/*
 * Robolectric tests for the app's information screens: about, milestones, venue, contact and
 * destination. Each test starts an activity, clicks its views, and checks either the rendered text
 * or the Intent the click would launch. After every click the helpers drain the main looper, so
 * posted work such as adapter updates and fragment transactions has run before any assertion. tap
 * bundles click, drain and reading the next started activity, so each call takes one recorded
 * intent off the shadow's queue. Some expected values are read through
 * Utils.getDefaultBaseFromAsset, so those assertions follow the bundled data rather than fixed
 * strings.
 */
package com.selnerex.aprce;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnerex.aprce.activity.AboutActivity;
import com.selnerex.aprce.activity.ContactActivity;
import com.selnerex.aprce.activity.DestinationActivity;
import com.selnerex.aprce.activity.GalleryViewerActivity;
import com.selnerex.aprce.activity.MilestoneActivity;
import com.selnerex.aprce.activity.VenueActivity;
import com.selnerex.aprce.fragment.DestinationFragment;
import com.selnerex.aprce.fragment.PlaceOfInterestFragment;
import com.selnerex.aprce.fragment.VisitorInfoFragment;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.Milestone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Runs every task queued on the main looper, so clicks, adapter notifications and fragment
     * commits take effect before the caller asserts anything.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked. An id that is missing throws NullPointerException, and an id that is
     * not a TextView throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click started nothing. getNextStartedActivity removes the intent it
     * returns, so consecutive taps each see only their own intent.
     */
    private static Intent tap(Activity activity, View view) {
        view.performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * getDataString gives the URI as one string, so the expected value must match the encoding
     * exactly, including any percent escapes.
     */
    private static void assertIntent(String action, String data, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * setup() drives the activity through create, start, resume and visible. The extra idle then
     * flushes anything those callbacks posted.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /**
     * getChildAt indexes the children currently attached, not adapter positions. The two agree
     * only while the list sits unscrolled at its top.
     */
    private static View row(Activity activity, int recyclerId, int position) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getChildAt(position);
    }

    /**
     * Returns whatever fragment currently occupies the container, or null if it is empty.
     */
    private static Fragment shown(AppCompatActivity activity, int frameId) {
        return activity.getSupportFragmentManager().findFragmentById(frameId);
    }

    @Test
    public void aboutTogglesDescriptionAndOpensWebsite() {
        AboutActivity activity = start(AboutActivity.class);
        View first = row(activity, R.id.recyclerview_about, 0);

        // Three rows are laid out in the about list.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerview_about)).getChildCount());
        assertEquals("About the Conference", text(first, R.id.text_about_title));
        assertEquals(View.GONE, first.findViewById(R.id.text_about_desc).getVisibility());
        // Before this click the description is hidden. The click expands it and changes the toggle
        // label to the show-less string.
        first.findViewById(R.id.layout_about_view_more).performClick();
        idle();
        // The row is looked up again after the drain, so the checks below see whatever view is
        // bound at position 0 once the change has been processed.
        first = row(activity, R.id.recyclerview_about, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.text_about_desc).getVisibility());
        assertEquals(activity.getString(R.string.show_less), text(first, R.id.text_about_view_more));
        assertIntent(Intent.ACTION_VIEW, "https://www.example.org/conference",
                tap(activity, first.findViewById(R.id.text_about_url)));

        // Only the first entry shows the social media block; the third keeps it hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_about_social_media).getVisibility());
        assertEquals(View.GONE, row(activity, R.id.recyclerview_about, 2)
                .findViewById(R.id.layout_about_social_media).getVisibility());
        // The committee list on the same screen lays out five rows.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recyclerview_committee)).getChildCount());

        // Selecting the home (up) menu item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void milestonesShowTheAssetCards() {
        MilestoneActivity activity = start(MilestoneActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview_milestone);
        // get(3) assumes the asset holds at least four milestones. The fourth card is checked
        // against that entry's fields.
        List<Milestone> milestones = Utils.getDefaultBaseFromAsset().getMilestoneList();
        Milestone last = milestones.get(3);

        assertEquals(milestones.size(), list.getChildCount());
        View card = list.getChildAt(3);
        assertEquals(last.getYear(), text(card, R.id.text_milestone_year));
        assertEquals(last.getTitle(), text(card, R.id.text_milestone_title));
        // The attendance line is the count followed by the literal " delegates".
        assertEquals(last.getAttendanceCount() + " delegates", text(card, R.id.text_milestone_attendance));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void venueOpensViewerMapWebsiteDialerAndEmail() {
        VenueActivity activity = start(VenueActivity.class);

        // The floor plan opens the gallery viewer with a one-element photo list and start position
        // 0. The -1 default would show if the position extra were absent.
        Intent viewer = tap(activity, activity.findViewById(R.id.image_venue_floor_plan));
        assertEquals(GalleryViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The serializable extra is compared through List.equals, so any List type with the same
        // elements passes.
        assertEquals(Arrays.asList("https://media.example/venue/level-3-floor-plan.jpg"),
                viewer.getSerializableExtra("PhotoListTag"));
        assertEquals(0, viewer.getIntExtra("PhotoPositionTag", -1));

        Intent map = tap(activity, activity.findViewById(R.id.image_venue_map));
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Only the geo scheme and coordinates prefix is checked; the query text after ?q= is not
        // asserted.
        assertTrue(map.getDataString().startsWith("geo:3.153892,101.713333?q="));
        assertIntent(Intent.ACTION_VIEW, "https://venue.example.org",
                tap(activity, activity.findViewById(R.id.image_venue_website)));
        // The dial intent carries the number as stored, spaces included, after tel:.
        assertIntent(Intent.ACTION_DIAL, "tel:+60 3-0000 0000",
                tap(activity, activity.findViewById(R.id.image_venue_contact)));
        // Email is sent as ACTION_SENDTO with a bare mailto: URI; the recipient travels only in
        // the EXTRA_EMAIL array.
        Intent email = tap(activity, activity.findViewById(R.id.image_venue_email));
        assertIntent(Intent.ACTION_SENDTO, "mailto:", email);
        assertArrayEquals(new String[]{"venue@example.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * index counts every child of the details layout, so it must follow the layout's own child
     * order. Each row reached this way must hold an image_item_details view.
     */
    private static View icon(ViewGroup details, int index) {
        return details.getChildAt(index).findViewById(R.id.image_item_details);
    }

    @Test
    public void contactRowsAndProviderPageFollowTheBackStack() {
        ContactActivity activity = start(ContactActivity.class);
        ViewGroup details = activity.findViewById(R.id.layout_mra_details);

        // The title starts as Contact. The provider page below changes it, and going back restores
        // it.
        assertEquals("Contact", activity.getSupportActionBar().getTitle());
        assertIntent(Intent.ACTION_VIEW, "https://www.example.org", tap(activity, icon(details, 1)));
        assertIntent(Intent.ACTION_DIAL, "tel:+60 3-0000 0001", tap(activity, icon(details, 3)));
        assertEquals("+60 3-0000 0002", text(details.getChildAt(5), R.id.text_item_details_content));
        assertArrayEquals(new String[]{"info@example.org"},
                tap(activity, icon(details, 7)).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(tap(activity, activity.findViewById(R.id.text_contact_address))
                .getDataString().startsWith("geo:3.127690,101.678477?q="));

        // Tapping the first provider row replaces the contact content with a provider page on the
        // same activity. The intent returned here is ignored.
        tap(activity, row(activity, R.id.recyclerview_service_provider, 0)
                .findViewById(R.id.layout_item_service_provider));
        assertEquals("Service Providers", activity.getSupportActionBar().getTitle());
        assertEquals("Lakeside Convention Centre", text(activity.findViewById(R.id.layout_sp_main),
                R.id.text_service_provider_name));
        ViewGroup sp = activity.findViewById(R.id.layout_sp_details);
        // The first icon of the provider details opens a map at the provider's stored coordinates.
        assertTrue(tap(activity, icon(sp, 0)).getDataString().startsWith("geo:3.147800,101.695300?q="));
        assertIntent(Intent.ACTION_VIEW, "https://www.example.org/lakeside", tap(activity, icon(sp, 2)));
        assertIntent(Intent.ACTION_DIAL, "tel:+60 3-0000 2002", tap(activity, icon(sp, 6)));
        assertEquals("+60 3-0000 2009", text(sp.getChildAt(8), R.id.text_item_details_content));
        assertEquals("venue@example.org", text(sp.getChildAt(10), R.id.text_item_details_content));
        ViewGroup main = activity.findViewById(R.id.layout_sp_main);
        // The last child of the provider's main layout is a contact person row.
        assertEquals("Daniel Achebe", text(main.getChildAt(main.getChildCount() - 1), R.id.text_cp_name));

        // Back pops the provider page, and the drain lets the pop run before the title is checked.
        activity.onBackPressed();
        idle();
        assertEquals("Contact", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void providerWithoutCoordinatesGetsAnAddressSearch() {
        ContactActivity activity = start(ContactActivity.class);
        tap(activity, row(activity, R.id.recyclerview_service_provider, 2)
                .findViewById(R.id.layout_item_service_provider));

        Intent map = tap(activity, icon((ViewGroup) activity.findViewById(R.id.layout_sp_details), 0));
        assertIntent(Intent.ACTION_VIEW, "geo:0,0?q=Level%205%2C%2020%20Market%20Street%2C%20Example%20City", map);
    }

    @Test
    public void destinationEntriesOpenTheirPagesAndBackReturns() {
        DestinationActivity activity = start(DestinationActivity.class);

        // Each destination entry swaps a fragment into frame_destination. getItemCount counts all
        // adapter items, not only the laid-out ones.
        tap(activity, activity.findViewById(R.id.layout_destination_place_of_interest));
        assertTrue(shown(activity, R.id.frame_destination) instanceof PlaceOfInterestFragment);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerview_place_of_interest))
                .getAdapter().getItemCount());
        // Back returns to DestinationFragment, so opening an entry must add it to the back stack.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity, R.id.frame_destination) instanceof DestinationFragment);

        tap(activity, activity.findViewById(R.id.layout_destination_accommodation));
        // On the accommodation page, the image opens the gallery viewer with one photo and the
        // button opens a web page.
        Intent viewer = tap(activity, activity.findViewById(R.id.image_accommodation));
        assertEquals(GalleryViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("https://media.example/accommodation/hotels.jpg"),
                viewer.getSerializableExtra("PhotoListTag"));
        assertIntent(Intent.ACTION_VIEW, "https://www.example.org/accommodation",
                tap(activity, activity.findViewById(R.id.button_accommodation)));
        // This back is needed so the destination entries are showing again before the visitor info
        // entry is tapped.
        activity.onBackPressed();
        idle();

        tap(activity, activity.findViewById(R.id.layout_destination_visitor_info));
        assertTrue(shown(activity, R.id.frame_destination) instanceof VisitorInfoFragment);
    }

    /**
     * Reports the resource id the header circle's background was inflated from, via the drawable's
     * shadow. This shows whether a header is drawn as the selected red_circle or as
     * red_circle_outline.
     */
    private static int background(RecyclerView header, int position) {
        return shadowOf(header.getChildAt(position).findViewById(R.id.image_visitor_info_header)
                .getBackground()).getCreatedFromResId();
    }

    @Test
    public void visitorInfoHeaderAndContentMoveTogether() {
        DestinationActivity activity = start(DestinationActivity.class);
        tap(activity, activity.findViewById(R.id.layout_destination_visitor_info));
        RecyclerView header = activity.findViewById(R.id.recyclerview_visitor_info_header);
        RecyclerView content = activity.findViewById(R.id.recyclerview_visitor_info_content);
        LinearLayoutManager layoutManager = (LinearLayoutManager) content.getLayoutManager();

        // The header and content lists are linked both ways. Clicking a header scrolls the
        // content, and scrolling the content moves the header highlight.
        assertEquals(R.drawable.red_circle, background(header, 0));
        // Clicking the fifth header scrolls the content so item 4 is first visible. The filled
        // circle moves from header 0 to header 4.
        header.getChildAt(4).findViewById(R.id.image_visitor_info_header).performClick();
        idle();
        assertEquals(4, layoutManager.findFirstVisibleItemPosition());
        assertEquals(R.drawable.red_circle, background(header, 4));
        assertEquals(R.drawable.red_circle_outline, background(header, 0));

        // Scrolling up by a large distance is clamped at the top. The highlight follows the
        // content back to header 0.
        content.scrollBy(0, -100000);
        idle();
        assertEquals(R.drawable.red_circle, background(header, 0));
        assertEquals(R.drawable.red_circle_outline, background(header, 4));
    }

    /**
     * Creates and binds a fresh holder for any adapter position without laying it out, so items
     * beyond the visible area can still be checked. The holder is never attached to the list.
     */
    private static ViewGroup bound(RecyclerView content, int position, int layoutId) {
        RecyclerView.Adapter adapter = content.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(content, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(layoutId);
    }

    @Test
    public void visitorInfoContentRendersSuggestionsAndLinks() {
        DestinationActivity activity = start(DestinationActivity.class);
        tap(activity, activity.findViewById(R.id.layout_destination_visitor_info));
        RecyclerView content = activity.findViewById(R.id.recyclerview_visitor_info_content);
        DefaultBase base = Utils.getDefaultBaseFromAsset();

        // The first laid-out child is a basic item whose description matches the first visitor
        // info entry in the asset.
        ViewGroup basic = (ViewGroup) content.getChildAt(0);
        assertEquals(base.getVisitorInfos().get(0).getDescription(), text(basic, R.id.text_vi_content_basic_desc));
        // Position 3 renders its suggestions as six child TextViews; the third child carries the
        // checked label.
        ViewGroup suggestions = bound(content, 3, R.id.layout_vi_content_suggestion);
        assertEquals(6, suggestions.getChildCount());
        assertEquals("Welcome Reception", ((TextView) suggestions.getChildAt(2)).getText().toString());
        // Position 6 renders four link TextViews. The first shows a label, and the fourth shows a
        // URL as its text.
        ViewGroup links = bound(content, 6, R.id.layout_vi_content_link);
        assertEquals(4, links.getChildCount());
        assertEquals("Visa requirements", ((TextView) links.getChildAt(0)).getText().toString());
        assertEquals("https://www.example.org/invitation", ((TextView) links.getChildAt(3)).getText().toString());
    }
}
