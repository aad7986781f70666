/*
 * Shows either a photo or a video gallery, chosen by the GALLERY_VIEW_TYPE int extra.
 * SubGalleryFragment lists the items. Picking a photo folder stacks FolderGalleryFragment in the
 * same frame, and picking a video starts VideoPlayerActivity with the video under "VideoKey". The
 * title chosen in onCreate is kept in a field and reapplied by a back stack listener whenever
 * SubGalleryFragment is on top again.
 */
package com.selnerex.aprce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.selnerex.aprce.R;
import com.selnerex.aprce.fragment.FolderGalleryFragment;
import com.selnerex.aprce.fragment.SubGalleryFragment;
import com.selnerex.aprce.model.Photo;
import com.selnerex.aprce.model.Video;

/**
 * Photo / Video Gallery Page
 */

public class GalleryActivity extends BaseAppCompatActivity implements SubGalleryFragment.SubGalleryListener {

    /**
     * Callers put one of the two type constants under this key when starting the activity.
     */
    public static final String GALLERY_VIEW_TYPE = "GalleryViewType";
    public static final int GALLERY_TYPE_PHOTO = 1;
    public static final int GALLERY_TYPE_VIDEO = 2;
    /**
     * Stays null when the view type matches neither constant; the toolbar then keeps its default
     * title at start.
     */
    String title;
    int view;

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        // set default title
        title = null;
        // The gallery defaults to photos when the extra is missing. For example, an intent
        // carrying 2 shows the video gallery with the video title.
        view = getIntent().getIntExtra(GALLERY_VIEW_TYPE, GALLERY_TYPE_PHOTO);

        if (view == GALLERY_TYPE_PHOTO) {
            title = getString(R.string.photo_gallery);
        } else if (view == GALLERY_TYPE_VIDEO) {
            title = getString(R.string.video_gallery);
        }


        Toolbar toolbar = findViewById(R.id.toolbar_gallery);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (title != null) {
            // set initial title
            setAppBarTitle(title);
        }

        // The fragment is added only on first creation, since a recreated activity gets its
        // fragments restored by the fragment manager.
        if (savedInstanceState == null) {

            // Set Sub View as initial fragment
            SubGalleryFragment subGalleryFragment = SubGalleryFragment.newInstance(view);
            setFragmentToDisplay(subGalleryFragment, false);

        }

        // detect Fragment changes and change app bar title accordingly
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // After Back pops a folder, the most recently added fragment left in the frame is
                // the sub gallery, so its title comes back.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_gallery);

                if (fragment instanceof SubGalleryFragment) {
                    setAppBarTitle(title);
                }
            }
        });
    }

    // Callback method when photo folder item is clicked
    @Override
    public void onPhotoFolderSelected(Photo photoFolder) {
        //open selected folder
        FolderGalleryFragment folderGalleryFragment = FolderGalleryFragment.newInstance(photoFolder);
        // The folder is stacked with a back stack entry, so Back returns to the folder list.
        setFragmentToDisplay(folderGalleryFragment, true);
    }

    // Callback method when single video item is clicked
    @Override
    public void onVideoSelected(Video video) {
        // play video
        Intent intent = new Intent(GalleryActivity.this, VideoPlayerActivity.class);
        // Playback runs in a separate activity, so this activity's back stack and title are left
        // as they are.
        intent.putExtra("VideoKey", video);
        startActivity(intent);
    }


    // Add Fragment to Gallery View (Photos / Videos)
    private void setFragmentToDisplay(Fragment fragmentToDisplay, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            fragmentTransaction.addToBackStack("");
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter_right_left, R.anim.exit_right_left,
                    R.anim.enter_left_right, R.anim.exit_left_right
            );
        }
        // The fragment is added rather than replacing, so the sub gallery stays underneath an
        // opened folder.
        fragmentTransaction.add(R.id.frame_gallery, fragmentToDisplay);
        fragmentTransaction.commit();
    }


    // set Activity Toolbar Title
    public void setAppBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
