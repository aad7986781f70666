/*
 * Shows the milestone list from the bundled default content in a vertical RecyclerView under a
 * toolbar with Up enabled.
 */
package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.adapter.MilestoneAdapter;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.Milestone;

import java.util.ArrayList;
import java.util.List;

public class MilestoneActivity extends BaseAppCompatActivity {

    private List<Milestone> milestoneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_milestone);

        // Must run before the adapter is built, since the adapter is given milestoneList directly.
        getMilestone();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_milestone);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_milestone);
        MilestoneAdapter adapter = new MilestoneAdapter(this, milestoneList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

    }

    @Override
    protected void onPause() {
        // Glide requests are paused only when the activity is finishing, so a temporary pause
        // leaves image loading running.
        if(isFinishing()){
            Glide.with(MilestoneActivity.this).pauseRequestsRecursive();
        }
        super.onPause();
    }

    private void getMilestone(){
        DefaultBase base = Utils.getDefaultBaseFromAsset();

        // A null base gives an empty list, so the screen shows no rows instead of passing null to
        // the adapter.
        if (base != null){
            milestoneList = base.getMilestoneList();
        }else{
            milestoneList = new ArrayList<>();
        }
    }
}
