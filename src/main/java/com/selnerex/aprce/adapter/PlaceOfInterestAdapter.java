/*
 * Lists places of interest in a RecyclerView, each row with a title, a description and an image
 * loaded by Glide. Rows are bound only from the item at their position. The adapter has no click
 * handling or list replacement.
 */
package com.selnerex.aprce.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.model.PlaceOfInterest;

import java.util.List;

public class PlaceOfInterestAdapter extends RecyclerView.Adapter<PlaceOfInterestAdapter.PlaceOfInterestViewHolder> {

    private Fragment fragment;
    private List<PlaceOfInterest> placeOfInterestList;

    /**
     * The list is kept by reference as passed in; rows read from it at each bind.
     */
    public PlaceOfInterestAdapter(Fragment fragment, List<PlaceOfInterest> placeOfInterestList) {
        this.fragment = fragment;
        this.placeOfInterestList = placeOfInterestList;
    }

    @Override
    public PlaceOfInterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_of_interest, parent, false);
        return new PlaceOfInterestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceOfInterestViewHolder holder, int position) {
        PlaceOfInterest placeOfInterest = placeOfInterestList.get(position);
        holder.poiTitle.setText(placeOfInterest.getTitle());
        holder.poiDesc.setText(placeOfInterest.getDescription());

        // Uses the wide placeholder while loading, and the load follows the fragment's lifecycle.
        Glide.with(fragment).load(placeOfInterest.getImageUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_wide))
                .into(holder.poiImage);
    }

    @Override
    public int getItemCount() {
        return placeOfInterestList.size();
    }

    /**
     * Finds the image and the two text views once per inflated row.
     */
    class PlaceOfInterestViewHolder extends RecyclerView.ViewHolder {

        private ImageView poiImage;
        private TextView poiTitle;
        private TextView poiDesc;

        PlaceOfInterestViewHolder(View itemView) {
            super(itemView);
            poiImage = itemView.findViewById(R.id.image_place_of_interest);
            poiTitle = itemView.findViewById(R.id.text_place_of_interest_title);
            poiDesc = itemView.findViewById(R.id.text_place_of_interest_desc);
        }
    }
}
