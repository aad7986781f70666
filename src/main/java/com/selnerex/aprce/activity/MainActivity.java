/*
 * Hosts the bottom-navigation tabs, placing one fragment in the main frame for each selection and
 * keeping the toolbar title in step with it. Every tab change goes through setFragmentView,
 * reached from the navigation listener, so the setSelectedItemId calls in onCreate and
 * onUpcomingScheduleClicked build fragments the same way a tap does. upcomingDateTime carries a
 * schedule time, taken from the launch intent or from HomeFragment, into the next
 * ConferenceFragment and is cleared once used. On recreation the fragment manager restores the
 * current fragment, and only the title is set again from the fragment's type.
 */
package com.selnerex.aprce.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.selnerex.aprce.R;
import com.selnerex.aprce.UpcomingScheduleReceiver;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.fragment.ConferenceFragment;
import com.selnerex.aprce.fragment.ExhibitionFragment;
import com.selnerex.aprce.fragment.GuestProfileFragment;
import com.selnerex.aprce.fragment.HomeFragment;
import com.selnerex.aprce.fragment.MainGalleryFragment;
import com.selnerex.aprce.fragment.ProfileFragment;

import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity implements HomeFragment.HomeListener{

    private BottomNavigationView bottomNavigationView;
    /**
     * Pending schedule time for the next Conference fragment; null means the fragment opens with
     * no preset time.
     */
    private String upcomingDateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navi_main);
        bottomNavigationView.inflateMenu(R.menu.menu_bottom_navi_main);
        disableShiftMode(bottomNavigationView);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                setFragmentView(item.getItemId());
                return true;
            }
        });

        // Opening with a schedule time jumps straight to the Conference tab, unless the activity
        // is recreated with its own tab. setSelectedItemId fires the listener, which builds the
        // fragment.
        if(savedInstanceState == null && getIntent().hasExtra(UpcomingScheduleReceiver.UPCOMING_SCHEDULE_TIME_KEY)){
            upcomingDateTime = getIntent().getStringExtra(UpcomingScheduleReceiver.UPCOMING_SCHEDULE_TIME_KEY);
            bottomNavigationView.setSelectedItemId(R.id.bottom_navi_conference);
        }
        else if(savedInstanceState == null){
            bottomNavigationView.setSelectedItemId(R.id.bottom_navi_home);
        }else{
            // The fragment in the frame was restored along with the activity, so only the title
            // needs setting, chosen by the fragment's class.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
            if(fragment instanceof MainGalleryFragment){
                getSupportActionBar().setTitle(R.string.gallery);
            }else if(fragment instanceof HomeFragment){
                getSupportActionBar().setTitle(R.string.home);
            }else if(fragment instanceof ProfileFragment || fragment instanceof GuestProfileFragment){
                getSupportActionBar().setTitle(R.string.profile);
            }else if(fragment instanceof  ExhibitionFragment){
                getSupportActionBar().setTitle(R.string.exhibition);
            }else if(fragment instanceof ConferenceFragment){
                getSupportActionBar().setTitle(R.string.conference);
            }
        }

    }

    /**
     * Maps a menu item id to a new fragment and its title. An id matching no case leaves fragment
     * null, so the frame is left unchanged; every other call creates a fresh instance.
     */
    private void setFragmentView(int menuItemId){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        switch (menuItemId){

            case R.id.bottom_navi_gallery:
                getSupportActionBar().setTitle(R.string.gallery);
                fragment = MainGalleryFragment.newInstance();
                break;

            case R.id.bottom_navi_profile:
                // The saved token picks the profile view: a non-empty token gives ProfileFragment,
                // and null or empty gives GuestProfileFragment.
                String token = Utils.getUserToken();
                if(token != null && !token.isEmpty()){
                    fragment = ProfileFragment.newInstance();
                }else{
                    fragment = GuestProfileFragment.newInstance();
                }
                getSupportActionBar().setTitle(R.string.profile);
                break;

            case R.id.bottom_navi_home:
                fragment = HomeFragment.newInstance();
                getSupportActionBar().setTitle(R.string.home);
                break;

            case R.id.bottom_navi_exhibition:
                fragment = ExhibitionFragment.newInstance();
                getSupportActionBar().setTitle(R.string.exhibition);
                break;

            case R.id.bottom_navi_conference:
                fragment = ConferenceFragment.newInstance(upcomingDateTime);
                getSupportActionBar().setTitle(R.string.conference);
                // Cleared after it is handed over, so later taps on the Conference tab open
                // without a preset time.
                upcomingDateTime = null;
                break;

        }

        if(fragment != null){
            // replace is used with no back stack entry, so Back leaves the activity instead of
            // stepping through earlier tabs.
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_main, fragment)
                    .commit();
        }
    }

    // Remove bottom navigation shifting mode
    @SuppressLint("RestrictedApi")
    void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reads the design library's internal menu view field by reflection; if the field is
            // missing or cannot be written, the error is logged and the items keep their default
            // shifting behaviour.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Restores the field's accessibility flag once the value is written.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    /**
     * Called by HomeFragment. The time is stored before the tab is selected because the selection
     * runs setFragmentView, which reads it.
     */
    @Override
    public void onUpcomingScheduleClicked(String scheduleDateTime) {
        upcomingDateTime = scheduleDateTime;
        bottomNavigationView.setSelectedItemId(R.id.bottom_navi_conference);
    }
}
