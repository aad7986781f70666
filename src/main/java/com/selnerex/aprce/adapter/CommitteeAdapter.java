/*
 * Binds each committee member's name, position and avatar into a RecyclerView row.
 * onBindViewHolder reads the member at the given position and loads the avatar with Glide, scoped
 * to the activity passed in, as a circle-cropped image with a default profile placeholder.
 */
package com.selnerex.aprce.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.model.Committee;

import java.util.List;

/**
 * Adapter for committee screen
 */
public class CommitteeAdapter extends RecyclerView.Adapter<CommitteeAdapter.CommitteeViewHolder> {

    private List<Committee> committeeList;
    /**
     * Passed to Glide.with, so avatar loads follow this activity's lifecycle.
     */
    private Activity activity;

    /**
     * Constructor of CommitteeAdapter
     * @param committeeList
     */
    public CommitteeAdapter(Activity activity, List<Committee> committeeList) {
        this.committeeList = committeeList;
        this.activity = activity;
    }

    @Override
    public CommitteeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_committee, parent, false);
        return new CommitteeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommitteeViewHolder holder, int position) {
        Committee committee = committeeList.get(position);

        holder.committeeName.setText(committee.getName());
        holder.committeePost.setText(committee.getPosition());
        // The two apply calls merge their options, so the avatar is cropped to a circle and shows
        // the placeholder while loading. Loading into a recycled row's view replaces that view's
        // earlier request.
        Glide.with(activity)
                .load(committee.getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_default_profile_image))
                .into(holder.committeeImg);
    }

    @Override
    public int getItemCount() {
        return committeeList.size();
    }

    class CommitteeViewHolder extends RecyclerView.ViewHolder {
        private ImageView committeeImg;
        private TextView committeeName, committeePost;

        CommitteeViewHolder(View itemView) {
            super(itemView);

            // defining views
            committeeImg = itemView.findViewById(R.id.image_committee);
            committeeName = itemView.findViewById(R.id.text_committee_name);
            committeePost = itemView.findViewById(R.id.text_committee_position);
        }
    }
}
