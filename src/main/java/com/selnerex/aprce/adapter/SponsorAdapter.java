/*
 * Shows sponsor logos as a list of images and passes the sponsor behind a tapped logo to a
 * listener. Rows are inflated in onCreateViewHolder and filled with a Glide image load in
 * onBindViewHolder. The click handler is set up in the holder and looks the sponsor up by the
 * holder's current adapter position.
 */
package com.selnerex.aprce.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.model.Sponsor;

import java.util.List;

public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.SponsorViewHolder> {

    private Fragment fragment;
    private List<Sponsor> sponsors;
    private SponsorAdapter.SponsorListener listener;

    public SponsorAdapter(Fragment fragment, List<Sponsor> sponsors, SponsorAdapter.SponsorListener listener) {
        this.fragment = fragment;
        this.sponsors = sponsors;
        this.listener = listener;
    }

    @Override
    public SponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sponsor, parent, false);
        return new SponsorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SponsorViewHolder holder, int position) {
        Sponsor sponsor = sponsors.get(position);
        // Loads the logo uncropped and shows the placeholder drawable until the image arrives. The
        // load is bound to the fragment's lifecycle.
        Glide.with(fragment)
                .load(sponsor.getLogoUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return this.sponsors.size();
    }

    class SponsorViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        SponsorViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.image_item_sponsor);
            // The image itself is the tap target. With a null listener, taps do nothing. The
            // position is read at tap time rather than captured at bind.
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Sponsor sponsor = sponsors.get(getAdapterPosition());
                        listener.onSponsorClicked(sponsor);
                    }
                }
            });
        }
    }

    public interface SponsorListener {
        void onSponsorClicked(Sponsor sponsor);
    }
}
