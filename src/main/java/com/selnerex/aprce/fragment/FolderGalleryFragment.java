/*
 * Shows the images of one photo folder as a three-column grid with a photo count, and opens the
 * gallery viewer at the tapped photo. The folder arrives as a Serializable argument from
 * newInstance and is read back in onCreate. onCreateView, onResume and the click handler all use
 * it without a null check, so the fragment must be created through newInstance. onResume also
 * assumes the host is a GalleryActivity, and sets its app bar title to the folder title each time
 * the fragment resumes.
 */
package com.selnerex.aprce.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.GalleryActivity;
import com.selnerex.aprce.adapter.PhotoGridAdapter;
import com.selnerex.aprce.model.Photo;

public class FolderGalleryFragment extends Fragment implements PhotoGridAdapter.PhotoGridListener {

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    public static final String PHOTO_FOLDER_TAG = "PhotoFolderTag";

    private Photo selectedPhotoFolder;

    public static FolderGalleryFragment newInstance(Photo photoFolder) {
        FolderGalleryFragment fragment = new FolderGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable(PHOTO_FOLDER_TAG, photoFolder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            selectedPhotoFolder = (Photo) getArguments().getSerializable(PHOTO_FOLDER_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_gallery, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_photo_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // The grid and the viewer use the same image list, so a tapped grid position maps directly
        // to a viewer index.
        PhotoGridAdapter adapter = new PhotoGridAdapter(this, selectedPhotoFolder.getImages(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        TextView photoCountTxt = (TextView) view.findViewById(R.id.photo_grid_count);
        // The image count fills the folder_photo_count format string. For a folder of 12 images,
        // the number 12 is inserted.
        photoCountTxt.setText(getString(R.string.folder_photo_count, selectedPhotoFolder.getImages().size()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GalleryActivity activity = (GalleryActivity) getActivity();
        // Set on every resume, so returning to this fragment restores its folder title in the
        // shared app bar.
        activity.setAppBarTitle(selectedPhotoFolder.getTitle());
    }

    @Override
    public void onPause() {
        // Pauses this fragment's image loads only when it is being removed.
        if(isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }
        super.onPause();
    }

    @Override
    public void onPhotoClicked(int photoPosition) {
        // Opens the viewer on the full folder list, starting at the tapped position.
        Utils.openGalleryViewer(getActivity(), selectedPhotoFolder.getImages(), photoPosition);
    }

}
