/*
 * Shows a photo or video gallery list whose kind comes from the int argument passed to
 * newInstance. onCreate fills the gallery from the locally saved JSON copy, or from the bundled
 * default asset when no copy exists. onCreateView builds the list from that gallery and then, when
 * online, fetches a fresh gallery behind a modal progress dialog; a good response replaces the
 * gallery, is saved for the next launch and is pushed into the adapter. Taps on items are
 * forwarded to the host activity through SubGalleryListener.
 */
package com.selnerex.aprce.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnerex.aprce.AprceContentService;
import com.selnerex.aprce.R;
import com.selnerex.aprce.RetrofitClient;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.GalleryActivity;
import com.selnerex.aprce.adapter.SubGalleryItemAdapter;
import com.selnerex.aprce.model.AprceContentResponse;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.Gallery;
import com.selnerex.aprce.model.Photo;
import com.selnerex.aprce.model.Video;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubGalleryFragment extends Fragment implements SubGalleryItemAdapter.SubGalleryItemListener {

    /**
     * Set only when the host context implements SubGalleryListener, and cleared in onDetach, so it
     * may be null.
     */
    private SubGalleryListener listener;

    private static final String ARG_GALLERY_TYPE = "GalleryViewType";

    /**
     * Compared with GalleryActivity.GALLERY_TYPE_PHOTO and GALLERY_TYPE_VIDEO to pick titles; any
     * other value leaves both titles unset.
     */
    private int viewType;

    /**
     * Stays null if there is no saved copy and the asset yields no DefaultBase; the network result
     * can fill it later.
     */
    private Gallery gallery;

    /**
     * Built only when gallery was non-null at view creation, so the network callback must check it
     * before updating.
     */
    private SubGalleryItemAdapter itemAdapter;

    /**
     * Interface to listen to the activity if a Photo folder or a Video was clicked.
     */
    public interface SubGalleryListener {
        void onPhotoFolderSelected(Photo photoFolder);

        void onVideoSelected(Video video);
    }

    public SubGalleryFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameter.
     *
     * @param viewType The gallery view type
     * @return A new instance of fragment SubGalleryFragment.
     */
    public static SubGalleryFragment newInstance(int viewType) {
        SubGalleryFragment fragment = new SubGalleryFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_GALLERY_TYPE, viewType);
        fragment.setArguments(args);

        return fragment;
    }

    // Override callback methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parse arguments
        if (getArguments() != null) {
            // Without arguments viewType keeps its default 0.
            viewType = getArguments().getInt(ARG_GALLERY_TYPE);
        }

        // Get gallery from local json file or saved local copy
        getDefaultGallery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_gallery, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_sub_gallery);

        // Set adapter
        if (gallery != null) {
            // The fragment is passed twice: once as the adapter's owner and once as its click
            // listener.
            itemAdapter = new SubGalleryItemAdapter(this, gallery, viewType, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            recyclerView.setAdapter(itemAdapter);
            recyclerView.setLayoutManager(layoutManager);
        }
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        TextView titleText = view.findViewById(R.id.sub_gallery_title);
        if (viewType == GalleryActivity.GALLERY_TYPE_PHOTO) {
            titleText.setText(getString(R.string.photo_gallery_photos));
        } else if (viewType == GalleryActivity.GALLERY_TYPE_VIDEO) {
            titleText.setText(getString(R.string.news_video));
        }

        // Called on every view creation, so recreating the view refetches the gallery.
        getGallery();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface gets no click callbacks, since both
        // forwarders check for null.
        if (context instanceof SubGalleryListener) {
            listener = (SubGalleryListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the app bar title on each resume, so returning to this fragment restores its title
        // after another screen changed it.
        if (getActivity() instanceof GalleryActivity) {
            GalleryActivity galleryActivity = (GalleryActivity) getActivity();
            if (viewType == GalleryActivity.GALLERY_TYPE_PHOTO) {
                galleryActivity.setAppBarTitle(getString(R.string.photo_gallery));
            } else if (viewType == GalleryActivity.GALLERY_TYPE_VIDEO) {
                galleryActivity.setAppBarTitle(getString(R.string.video_gallery));
            }
        }
    }

    @Override
    public void onPause() {
        // Glide requests are paused only when the fragment is being removed, not on an ordinary
        // pause.
        if (isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }

        super.onPause();
    }

    // Helper methods

    private void getDefaultGallery() {
        // The saved network copy takes priority over the bundled default, so the last successful
        // fetch is shown offline.
        String content = Utils.getSavedContent(Utils.GALLERY_CONTENT_KEY);
        if (content != null) {
            gallery = new Gson().fromJson(content, Gallery.class);
        } else {
            DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
            if (defaultBase != null) {
                gallery = defaultBase.getGallery();
            }
        }
    }

    @Override
    public void onPhotoAlbumClicked(Photo photoFolder) {
        if (listener != null) {
            listener.onPhotoFolderSelected(photoFolder);
        }
    }

    @Override
    public void onVideoClicked(Video video) {
        if (listener != null) {
            listener.onVideoSelected(video);
        }
    }

    private void getGallery() {
        // Offline, the list keeps whatever onCreate loaded and no dialog is shown.
        if (!Utils.isOnline(getContext())) {
            // No connection, just show default
            return;
        }

        // Show progress dialog
        final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance();
        // Not cancelable, so the user waits until the callback dismisses it.
        dialogFragment.setCancelable(false);

        // Call API
        AprceContentService service = RetrofitClient.getInstance().create(AprceContentService.class);
        // The call is queued before show() runs; the callbacks dismiss the dialog only if it is
        // visible by then.
        service.getGallery().enqueue(new Callback<AprceContentResponse>() {
            @Override
            public void onResponse(Call<AprceContentResponse> call, Response<AprceContentResponse> response) {
                if (dialogFragment.isVisible()) {
                    dialogFragment.dismiss();
                }

                if (response.isSuccessful()) {
                    AprceContentResponse result = response.body();
                    // A successful HTTP status is not enough: a body that carries an error leaves
                    // the current gallery untouched.
                    if (result != null && result.getError() == null) {
                        gallery = result.getData().getGallery();
                        // The new gallery is saved as JSON under the same key that
                        // getDefaultGallery reads, so the next onCreate starts from it.
                        String contentString = new Gson().toJson(gallery, Gallery.class);
                        Utils.saveContent(Utils.GALLERY_CONTENT_KEY, contentString);
                        if (itemAdapter != null) {
                            itemAdapter.updateGallery(gallery);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AprceContentResponse> call, Throwable t) {
                // On failure, the dialog is closed and the list keeps its earlier data.
                if (dialogFragment.isVisible()) {
                    dialogFragment.dismiss();
                }
            }
        });

        dialogFragment.show(getFragmentManager(), "");
    }
}
