/*
 * Hosts a destination screen in one frame, starting with DestinationFragment. That fragment
 * reports taps through DestinationListener.onDestinationLayoutClicked, which reads the tapped
 * layout's tag and opens the place of interest, accommodation or visitor info fragment. Each of
 * those is added with slide animations and a back stack entry, so Back returns to the destination
 * menu. No listener changes the toolbar title when fragments switch.
 */
package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.selnerex.aprce.R;
import com.selnerex.aprce.fragment.AccommodationFragment;
import com.selnerex.aprce.fragment.DestinationFragment;
import com.selnerex.aprce.fragment.PlaceOfInterestFragment;
import com.selnerex.aprce.fragment.VisitorInfoFragment;

/**
 * Destination Page
 */

public class DestinationActivity extends BaseAppCompatActivity implements DestinationFragment.DestinationListener {

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_destination);

        Toolbar toolbar = findViewById(R.id.toolbar_destination);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation, because after a configuration change the
        // fragment manager restores it.
        if (savedInstanceState == null) {
            // Set Destination Fragment as initial fragment
            DestinationFragment destinationFragment = DestinationFragment.newInstance();
            setFragmentToDisplay(destinationFragment, false);
        }

    }

    // Add Fragment to Destination View
    private void setFragmentToDisplay(Fragment fragmentToDisplay, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The initial fragment skips the back stack, so Back from it finishes the activity.
        // Screens opened from it are stacked and animated.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("");
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter_right_left, R.anim.exit_right_left,
                    R.anim.enter_left_right, R.anim.exit_left_right
            );
        }
        // The fragment is added rather than replacing, so the destination menu stays in the frame
        // beneath the opened screen.
        fragmentTransaction.add(R.id.frame_destination, fragmentToDisplay);
        fragmentTransaction.commit();
    }



    // method called when one of the Destination Layout item is clicked
    @Override
    public void onDestinationLayoutClicked(LinearLayout linearLayout) {
        // The layout's tag must be a String because of this cast. For example, a layout tagged
        // "Accommodation" opens AccommodationFragment.
        String fragmentTAG = (String) linearLayout.getTag();

        // A switch on a null String throws, so untagged layouts are ignored here. A tag that
        // matches none of the three cases also does nothing.
        if (fragmentTAG != null) {
            switch (fragmentTAG) {
                case "PlaceOfInterest":
                    PlaceOfInterestFragment pFragment = PlaceOfInterestFragment.newInstance();
                    setFragmentToDisplay(pFragment, true);
                    break;

                case "Accommodation":
                    AccommodationFragment aFragment = AccommodationFragment.newInstance();
                    setFragmentToDisplay(aFragment, true);
                    break;

                case "VisitorInfo":
                    VisitorInfoFragment vFragment = VisitorInfoFragment.newInstance();
                    setFragmentToDisplay(vFragment, true);
                    break;
            }
        }
    }
}
