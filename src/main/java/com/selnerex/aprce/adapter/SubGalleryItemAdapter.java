/*
 * Lists either the photo albums or the videos of one gallery as rows with a thumbnail, a title and
 * a second line of text, depending on a mode fixed at construction. The viewType field, compared
 * against GalleryActivity's photo and video constants, steers getItemCount, onBindViewHolder and
 * the click handler alike, so all three read the same list of the current gallery. updateGallery
 * swaps that gallery and makes RecyclerView rebind every row. A tap hands the album or video at
 * the tapped position to the listener.
 */
package com.selnerex.aprce.adapter;

import android.support.constraint.ConstraintLayout;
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
import com.selnerex.aprce.activity.GalleryActivity;
import com.selnerex.aprce.model.Gallery;
import com.selnerex.aprce.model.Photo;
import com.selnerex.aprce.model.Video;

import java.util.List;

public class SubGalleryItemAdapter extends RecyclerView.Adapter<SubGalleryItemAdapter.SubGalleryItemViewHolder> {

    private Fragment fragment;
    private Gallery gallery;
    private SubGalleryItemAdapter.SubGalleryItemListener listener;
    /**
     * This mode is fixed for the adapter's life. A value equal to neither constant gives an empty
     * list, since getItemCount then returns 0 and nothing is bound.
     */
    private int viewType;

    public SubGalleryItemAdapter(Fragment fragment, Gallery gallery, int viewType, SubGalleryItemAdapter.SubGalleryItemListener listener) {
        this.fragment = fragment;
        this.gallery = gallery;
        this.listener = listener;
        this.viewType = viewType;
    }

    public interface SubGalleryItemListener {
        void onPhotoAlbumClicked(Photo photo);
        void onVideoClicked(Video video);
    }

    @Override
    public SubGalleryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_gallery, parent, false);
        return new SubGalleryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubGalleryItemViewHolder holder, int position) {
        if (this.viewType == GalleryActivity.GALLERY_TYPE_PHOTO) {
            List<Photo> photoAlbums = gallery.getPhotos();
            Photo photoAlbum = photoAlbums.get(position);

            holder.galleryItemTitle.setText(photoAlbum.getTitle());
            // The second line is a formatted count of the album's images. For example, an album
            // holding 12 images passes 12 into the folder_photo_count string.
            holder.galleryItemDesc.setText(this.fragment.getString(R.string.folder_photo_count, photoAlbum.getImages().size()));

            String imageStr = photoAlbum.getThumbnail();
            Glide.with(fragment)
                    .load(imageStr)
                    .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                    .into(holder.galleryItemImage);
        }
        else if (this.viewType == GalleryActivity.GALLERY_TYPE_VIDEO) {
            List<Video> videoList = gallery.getVideos();
            Video video = videoList.get(position);
            holder.galleryItemTitle.setText(video.getName());
            // For videos, the second line is the video's time text rather than a count.
            holder.galleryItemDesc.setText(video.getTime());

            String imageStr = video.getImageUrl();
            Glide.with(fragment)
                    .load(imageStr)
                    .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                    .into(holder.galleryItemImage);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of whichever list the mode selects. The gallery is read fresh on each
        // call, so after updateGallery the new gallery's count is used.
        return this.viewType == GalleryActivity.GALLERY_TYPE_PHOTO ? gallery.getPhotos().size() : (this.viewType == GalleryActivity.GALLERY_TYPE_VIDEO ? gallery.getVideos().size() : 0);
    }

    public void updateGallery(Gallery gallery) {
        // Replace the gallery first, then call notifyDataSetChanged so every visible row rebinds
        // and the count is read again. Without the notify, on-screen rows keep the old gallery's
        // items.
        this.gallery = gallery;
        notifyDataSetChanged();
    }

    class SubGalleryItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView galleryItemImage;
        private TextView galleryItemTitle;
        private TextView galleryItemDesc;
        private ConstraintLayout galleryItemLayout;

        SubGalleryItemViewHolder(View itemView) {
            super(itemView);
            this.galleryItemImage = (ImageView) itemView.findViewById(R.id.image_sub_gallery_item);
            this.galleryItemTitle = (TextView) itemView.findViewById(R.id.text_sub_gallery_item_title);
            this.galleryItemDesc = (TextView) itemView.findViewById(R.id.text_sub_gallery_desc);
            this.galleryItemLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_sub_gallery_item);

            this.galleryItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // Here viewType is the adapter field set at construction, not a type from
                // RecyclerView. The item is looked up before the listener null check, and a tap
                // before a replaced gallery is laid out has no position and is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The lookup uses the position at tap time and the gallery held at that moment, so
                // a tap after updateGallery reads the new gallery.
                if (viewType == GalleryActivity.GALLERY_TYPE_PHOTO) {
                    List<Photo> photoAlbum = gallery.getPhotos();
                    Photo folder = photoAlbum.get(getAdapterPosition());
                    if (listener != null) {
                        listener.onPhotoAlbumClicked(folder);
                    }
                } else if (viewType == GalleryActivity.GALLERY_TYPE_VIDEO) {
                    List<Video> videoList = gallery.getVideos();
                    Video video = videoList.get(getAdapterPosition());
                    if (listener != null) {
                        listener.onVideoClicked(video);
                    }
                }
                }
            });
        }
    }

}
