/*
 * Binds milestones into RecyclerView rows showing year, title, delegate count and an image loaded
 * through Glide. Each bind sets every field from the milestone at that position, so recycled rows
 * carry nothing over from earlier items.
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
import com.selnerex.aprce.model.Milestone;

import java.util.List;

public class MilestoneAdapter extends RecyclerView.Adapter<MilestoneAdapter.MilestoneViewHolder> {

    private Activity activity;
    private List<Milestone> milestoneList;

    public MilestoneAdapter(Activity activity, List<Milestone> milestoneList) {
        this.activity = activity;
        this.milestoneList = milestoneList;
    }

    @Override
    public MilestoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_milestone, parent, false);
        return new MilestoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MilestoneViewHolder holder, int position) {
        Milestone milestone = milestoneList.get(position);
        holder.year.setText(milestone.getYear());
        holder.title.setText(milestone.getTitle());
        // The attendance count is passed as a format argument into the number_of_delegates string
        // resource, so the wording around the number comes from that resource.
        holder.attendance.setText(activity.getString(R.string.number_of_delegates, milestone.getAttendanceCount()));

        // Image loads are tied to the activity's lifecycle, and the placeholder shows until the
        // image arrives.
        Glide.with(activity).load(milestone.getImageURL())
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return milestoneList.size();
    }

    /**
     * Looks up the four row views once per inflated layout, so binding only sets their content.
     */
    class MilestoneViewHolder extends RecyclerView.ViewHolder {

        private TextView year;
        private TextView title;
        private TextView attendance;
        private ImageView image;

        MilestoneViewHolder(View itemView) {
            super(itemView);
            year = itemView.findViewById(R.id.text_milestone_year);
            title = itemView.findViewById(R.id.text_milestone_title);
            attendance = itemView.findViewById(R.id.text_milestone_attendance);
            image = itemView.findViewById(R.id.image_milestone);
        }
    }
}
