/*
 * Shows a grid of photos, one cell per string in the list, each passed to Glide as its load
 * source. Taps are reported by position only. The receiver has to map that position back to its
 * own list to find the tapped photo.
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

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoGridViewHolder> {

    private Fragment fragment;
    private List<String> photoList;
    private PhotoGridListener listener;

    public PhotoGridAdapter(Fragment fragment, List<String> photoList, PhotoGridListener listener) {
        this.fragment = fragment;
        this.photoList = photoList;
        this.listener = listener;
    }

    @Override
    public PhotoGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent,false);
        return new PhotoGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoGridViewHolder holder, int position) {
        // The request is tied to the fragment's lifecycle and shows a placeholder until the photo
        // arrives. Rebinding a recycled holder starts a new load into the same view.
        Glide.with(fragment)
                .load(photoList.get(position))
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .into(holder.photoImage);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    class PhotoGridViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;

        PhotoGridViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.image_photo);
            // The position is read at tap time rather than captured at bind, so it follows the row
            // through recycling.
            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onPhotoClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface PhotoGridListener {
        public void onPhotoClicked(int position);
    }
}
