/*
 * Shows one sponsor or exhibitor booth, received as a serializable intent extra under
 * BOOTH_OBJECT. onCreate checks the extra's runtime class to pick the toolbar title and to decide
 * whether a circular logo is loaded with Glide. It then fills in the name and type and rebuilds
 * the details list as a fixed sequence of rows: booth number, phones, fax, website, emails, the
 * exhibitor-only Facebook link and an about block. onPause pauses Glide requests when the activity
 * is finishing.
 */
package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.model.Booth;
import com.selnerex.aprce.model.Exhibitor;
import com.selnerex.aprce.model.Sponsor;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Show the detail of Sponsor and Exhibitor
 */
public class SponsorExhibitorActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key read by onCreate; the value is cast to Booth, with Sponsor and Exhibitor
     * given their own title and logo handling.
     */
    public static final String BOOTH_OBJECT = "BoothObject";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_exhibitor);

        // find the views
        CircleImageView boothLogo = (CircleImageView) findViewById(R.id.image_se_logo);
        TextView boothName = (TextView) findViewById(R.id.text_se_name);
        TextView boothType = (TextView) findViewById(R.id.text_se_type);
        LinearLayout boothDetailsLayout = (LinearLayout) findViewById(R.id.layout_se_details);

        Toolbar toolbar = findViewById(R.id.toolbar_sponsor_exhibitor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Booth booth;

        // The extra is read again in each branch; instanceof is false for null, so a missing extra
        // falls through to the last branch.
        if (getIntent().getSerializableExtra(BOOTH_OBJECT) instanceof Sponsor) {
            booth = (Sponsor) getIntent().getSerializableExtra(BOOTH_OBJECT);
            getSupportActionBar().setTitle(getString(R.string.sponsor_info));
            // Only sponsors get a logo, loaded as a circle-cropped image from the sponsor's logo
            // URL; exhibitors set the view GONE, and the fallback branch leaves the visibility
            // from the layout.
            boothLogo.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(((Sponsor) booth).getLogoUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(boothLogo);
        } else if (getIntent().getSerializableExtra(BOOTH_OBJECT) instanceof Exhibitor) {
            booth = (Exhibitor) getIntent().getSerializableExtra(BOOTH_OBJECT);
            getSupportActionBar().setTitle(getString(R.string.exhibitor_info));
            boothLogo.setVisibility(View.GONE);
        } else {
            // Fallback with no title or logo change; when the extra is absent the cast yields
            // null, and the check below then skips all filling.
            booth = (Booth) getIntent().getSerializableExtra(BOOTH_OBJECT);
        }

        // to avoid null pointer exception
        if (booth != null) {
            Utils.setTextIfStringIsNotEmpty(boothName, booth.getName());
            Utils.setTextIfStringIsNotEmpty(boothType, booth.getType());

            LayoutInflater inflater = getLayoutInflater();
            // Clears any children the layout starts with, so the list holds only the rows added
            // below, with the booth number first.
            boothDetailsLayout.removeAllViews();

            // The booth number row is always added and has no separator above it; every later row
            // adds a line first, so lines fall only between rows.
            boothDetailsLayout.addView(Utils.inflateLayoutDetails(this,
                    inflater,
                    Utils.LAYOUT_DETAILS_BOOTH,
                    boothDetailsLayout,
                    booth.getBoothNumber()));

            // Each phone in the list gets its own separator and row; entries are not checked for
            // empty, unlike fax and website.
            if (booth.getTels() != null) {
                for (String tel : booth.getTels()) {
                    // add horizontal line
                    boothDetailsLayout.addView(Utils.getHorizontalLine(this));
                    boothDetailsLayout.addView(Utils.inflateLayoutDetails(this,
                            inflater,
                            Utils.LAYOUT_DETAILS_CONTACT_NUMBER,
                            boothDetailsLayout,
                            tel));
                }
            }

            // Null is checked before isEmpty, so a missing fax adds nothing and never calls a
            // method on null.
            if (booth.getFax() != null && !booth.getFax().isEmpty()) {
                // add horizontal line
                boothDetailsLayout.addView(Utils.getHorizontalLine(this));
                boothDetailsLayout.addView(Utils.inflateLayoutDetails(this,
                        inflater,
                        Utils.LAYOUT_DETAILS_FAX,
                        boothDetailsLayout,
                        booth.getFax()));
            }

            if (booth.getWebsite() != null && !booth.getWebsite().isEmpty()) {
                // add horizontal line
                boothDetailsLayout.addView(Utils.getHorizontalLine(this));
                boothDetailsLayout.addView(Utils.inflateLayoutDetails(this,
                        inflater,
                        Utils.LAYOUT_DETAILS_WEBSITE,
                        boothDetailsLayout,
                        booth.getWebsite()));
            }

            if (booth.getEmails() != null) {
                for (String email : booth.getEmails()) {
                    // add horizontal line
                    boothDetailsLayout.addView(Utils.getHorizontalLine(this));
                    boothDetailsLayout.addView(Utils.inflateLayoutDetails(this,
                            inflater,
                            Utils.LAYOUT_DETAILS_EMAIL,
                            boothDetailsLayout,
                            email));
                }
            }
            // Facebook exists only on Exhibitor, so the cast is guarded by instanceof and a
            // sponsor never shows this row.
            if (booth instanceof Exhibitor) {
                if (((Exhibitor) booth).getFacebook() != null && !((Exhibitor) booth).getFacebook().isEmpty()) {
                    boothDetailsLayout.addView(Utils.getHorizontalLine(this));
                    boothDetailsLayout.addView(Utils.inflateLayoutDetails(this,
                            inflater,
                            Utils.LAYOUT_DETAILS_FACEBOOK,
                            boothDetailsLayout,
                            ((Exhibitor) booth).getFacebook()));
                }
            }
            if (booth.getAbout() != null && !booth.getAbout().isEmpty()) {
                boothDetailsLayout.addView(Utils.getHorizontalLine(this));
                // Inflated with attachToRoot false, so the view is filled first and then added
                // explicitly by addView below.
                View about = inflater.inflate(R.layout.item_about_us,
                        boothDetailsLayout,
                        false);

                TextView aboutTitle = about.findViewById(R.id.text_item_about_us_title);
                TextView aboutContent = about.findViewById(R.id.text_item_about_us_content);

                aboutTitle.setText(getString(R.string.about_us));
                aboutContent.setText(booth.getAbout());

                boothDetailsLayout.addView(about);
            }
        }
    }

    @Override
    protected void onPause() {
        // Only a finishing screen stops its pending Glide loads; a temporary pause leaves them
        // running.
        if (isFinishing()) {
            Glide.with(this).pauseRequestsRecursive();
        }
        super.onPause();
    }
}
