/*
 * Shows a page with two lists built from the app's bundled default data: a vertical list of about
 * entries and a two-column grid of committee members. onCreate fills both list fields first,
 * because the adapters are built from them right after. Each loader falls back to an empty list
 * when Utils.getDefaultBaseFromAsset returns null. When the activity is closing, onPause pauses
 * Glide image requests tied to it.
 */
package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.adapter.AboutAdapter;
import com.selnerex.aprce.adapter.CommitteeAdapter;
import com.selnerex.aprce.model.About;
import com.selnerex.aprce.model.Committee;
import com.selnerex.aprce.model.DefaultBase;

import java.util.ArrayList;
import java.util.List;

/**
 * About Page
 */

public class AboutActivity extends BaseAppCompatActivity {

    /**
     * Set by getAbout before the adapter is created; it is an empty list when no default data
     * could be read.
     */
    private List<About> aboutList;
    private List<Committee> committeeList;

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // These two calls must come before the adapters below, since each adapter is constructed
        // with the matching list field.
        getAbout();
        getCommittee();
        Toolbar toolbar = findViewById(R.id.toolbar_about);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set up About Recycler View
        RecyclerView aboutRecyclerView = findViewById(R.id.recyclerview_about);
        AboutAdapter aboutAdapter = new AboutAdapter(this, aboutList);
        LinearLayoutManager aboutLayoutManager = new LinearLayoutManager(this);

        aboutRecyclerView.setAdapter(aboutAdapter);
        // The layout manager gives a single vertical column, so one about entry fills each row.
        aboutRecyclerView.setLayoutManager(aboutLayoutManager);

        // disables Recycler View item change animation
        ((SimpleItemAnimator) aboutRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        // Set up Committee Recycler View
        RecyclerView committeeRecyclerView = findViewById(R.id.recyclerview_committee);
        CommitteeAdapter committeeAdapter = new CommitteeAdapter(this, committeeList);
        // The span count of 2 lays out committee members two per row, so five members fill three
        // rows with the last row half full.
        GridLayoutManager committeeLayoutManager = new GridLayoutManager(this, 2);

        committeeRecyclerView.setAdapter(committeeAdapter);
        committeeRecyclerView.setLayoutManager(committeeLayoutManager);

        // disable nested scrolling for both recycler views
        ViewCompat.setNestedScrollingEnabled(aboutRecyclerView, false);
        ViewCompat.setNestedScrollingEnabled(committeeRecyclerView, false);

    }

    @Override
    protected void onPause() {

        // Requests are paused only when the activity is actually closing, not when another screen
        // merely covers it.
        if (isFinishing()) {
            Glide.with(this).pauseRequestsRecursive();
        }

        super.onPause();
    }

    // Get data for About
    private void getAbout() {
        // getAbout and getCommittee each call Utils.getDefaultBaseFromAsset on their own, so
        // onCreate makes this call twice.
        DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
        if (defaultBase != null) {
            aboutList = defaultBase.getAboutList();
        } else {
            // An empty list gives the adapter zero rows instead of a null list.
            aboutList = new ArrayList<>();
        }
    }

    // Get data for Committee Members
    private void getCommittee() {
        DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
        if (defaultBase != null) {
            committeeList = defaultBase.getCommitteeList();
        } else {
            committeeList = new ArrayList<>();
        }
    }
}
