package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Use to show the information about the Venue.
 *
 * Users can click on floor plan image to view in a bigger size.
 * Users can directly open Google Maps, Website and Email from this screen
 * Users can direct make a call to venue contact number from this screen
 *
 */
public class VenueActivity extends BaseAppCompatActivity implements View.OnClickListener{
    /**
     * The same URL feeds the inline image and the gallery viewer, so both show the same picture.
     */
    private final String FLOOR_PLAN = "https://media.example/venue/level-3-floor-plan.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);

        Toolbar toolbar = findViewById(R.id.toolbar_venue);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // defining image views
        ImageView floorPlan = (ImageView) findViewById(R.id.image_venue_floor_plan);
        ImageView map = (ImageView) findViewById(R.id.image_venue_map);
        ImageView website = (ImageView) findViewById(R.id.image_venue_website);
        ImageView contact = (ImageView) findViewById(R.id.image_venue_contact);
        ImageView email = (ImageView) findViewById(R.id.image_venue_email);

        // adding click listener to image views
        floorPlan.setOnClickListener(this);
        map.setOnClickListener(this);
        website.setOnClickListener(this);
        contact.setOnClickListener(this);
        email.setOnClickListener(this);

        // loading floor plan
        Glide.with(this)
                .load(FLOOR_PLAN)
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_wide))
                .into(floorPlan);
    }

    /**
       Below is the click listener method for handling button action on this screen
     **/
    @Override
    public void onClick(View view) {
        // All five image views share this listener, so the view id picks the action. An unknown id
        // does nothing.
        switch (view.getId()) {
            case R.id.image_venue_floor_plan:
                // to open image gallery viewer
                List<String> photos = new ArrayList<>();
                photos.add(FLOOR_PLAN);
                // A one-item list opened at index 0, the only valid start position.
                Utils.openGalleryViewer(this, photos, 0);
                break;
            case R.id.image_venue_map:
                // to open google map
                double KLCC_LAT = 3.153892, KLCC_LNG = 101.713333;
                Utils.openMap(this, KLCC_LAT, KLCC_LNG, getString(R.string.klcc_full_address));
                break;
            case R.id.image_venue_website:
                // to open venue website in browser
                Utils.openWeb(this, getString(R.string.klcc_website));
                break;
            case R.id.image_venue_contact:
                // to make a call to venue
                Utils.callPhoneNumber(this, getString(R.string.klcc_contact_number));
                break;
            case R.id.image_venue_email:
                Utils.openEmail(this, getString(R.string.klcc_email));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Requests are paused only when finishing, so a temporary pause does not stop the floor
        // plan load.
        if (isFinishing()) {
            Glide.with(this).pauseRequestsRecursive();
        }
        super.onPause();
    }
}
