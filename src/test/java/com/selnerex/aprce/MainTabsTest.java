/*
 * Robolectric tests for the bottom navigation of MainActivity. Every tab click puts a fragment
 * into frame_main and sets the action bar title, and assertShown checks both. The profile tab
 * shows GuestProfileFragment when no token is stored and ProfileFragment when one is. The
 * recreation tests check that the selected tab's fragment and title come back after a
 * configuration change, including when the activity was first opened with a schedule-time extra. A
 * ConferenceServer runs around each test.
 */
package com.selnerex.aprce;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.selnerex.aprce.activity.LoginActivity;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.fragment.ConferenceFragment;
import com.selnerex.aprce.fragment.ExhibitionFragment;
import com.selnerex.aprce.fragment.GuestProfileFragment;
import com.selnerex.aprce.fragment.HomeFragment;
import com.selnerex.aprce.fragment.MainGalleryFragment;
import com.selnerex.aprce.fragment.ProfileFragment;
import com.selnerex.aprce.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private ConferenceServer server;
    /**
     * Kept as a field so tap and assertShown always act on controller.get(), which returns the new
     * instance after recreate().
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Clicks the bottom navigation item's view by its menu id, then drains the looper so the
     * fragment transaction is committed.
     */
    private void tap(int itemId) {
        controller.get().findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The class is compared exactly, not with instanceof, so a subclass would fail. The title is
     * compared as a String because getTitle returns a CharSequence.
     */
    private void assertShown(Class<? extends Fragment> fragmentClass, int titleId) {
        MainActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        assertEquals(fragmentClass, fragment.getClass());
        assertEquals(activity.getString(titleId), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void eachTabShowsItsFragmentAndTitle() {
        start();
        // HomeFragment is the starting tab. The last tap returns to it, showing the tabs can be
        // revisited.
        assertShown(HomeFragment.class, R.string.home);

        tap(R.id.bottom_navi_conference);
        assertShown(ConferenceFragment.class, R.string.conference);
        tap(R.id.bottom_navi_exhibition);
        assertShown(ExhibitionFragment.class, R.string.exhibition);
        tap(R.id.bottom_navi_gallery);
        assertShown(MainGalleryFragment.class, R.string.gallery);
        tap(R.id.bottom_navi_profile);
        assertShown(GuestProfileFragment.class, R.string.profile);
        tap(R.id.bottom_navi_home);
        assertShown(HomeFragment.class, R.string.home);
    }

    @Test
    public void profileTabWithTokenShowsProfile() {
        // A minimal user with only id and uid is enough. It is the stored token that makes the
        // profile tab choose ProfileFragment over the guest screen.
        Utils.saveLoginUser(new Gson().fromJson("{\"id\":1,\"uid\":\"K7Q2-1001\"}", User.class));
        Utils.saveUserToken("token-1");
        start();

        tap(R.id.bottom_navi_profile);
        assertShown(ProfileFragment.class, R.string.profile);
    }

    @Test
    public void titleIsRestoredAfterRecreation() {
        start();
        tap(R.id.bottom_navi_exhibition);

        // After recreation, the restored fragment and title must match the tab chosen before it,
        // both for the exhibition tab and for the profile tab.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(ExhibitionFragment.class, R.string.exhibition);

        tap(R.id.bottom_navi_profile);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(GuestProfileFragment.class, R.string.profile);
    }

    @Test
    public void tabChosenAfterOpeningAtScheduleSurvivesRecreation() {
        // This extra opens MainActivity at a schedule time. The tab picked afterwards must win on
        // recreation, rather than the intent's starting tab being applied again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("UpcomingScheduleTimeKey", TestSupport.utc(60));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        tap(R.id.bottom_navi_exhibition);

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(ExhibitionFragment.class, R.string.exhibition);
    }

    @Test
    public void guestProfileButtonOpensLogin() {
        MainActivity activity = start();
        tap(R.id.bottom_navi_profile);

        // The guest login button starts LoginActivity and finishes MainActivity.
        activity.findViewById(R.id.button_guest_profile_login).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
