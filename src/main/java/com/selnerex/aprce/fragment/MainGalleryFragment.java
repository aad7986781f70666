/*
 * Gallery landing screen with two entries, one for photos and one for videos. Each entry opens
 * GalleryActivity with the matching gallery-type extra and a right-to-left slide transition. The
 * fragment takes no arguments and keeps no state, so newInstance just calls the empty constructor.
 */
package com.selnerex.aprce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.aprce.R;
import com.selnerex.aprce.activity.GalleryActivity;

public class MainGalleryFragment extends Fragment {

    static public MainGalleryFragment newInstance() {
        return new MainGalleryFragment();
    }

    public MainGalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_gallery, container, false);

        LinearLayout photoLayout = (LinearLayout) view.findViewById(R.id.layout_photo_gallery);
        LinearLayout videoLayout = (LinearLayout) view.findViewById(R.id.layout_video_gallery);

        TextView photoGallery = (TextView) view.findViewById(R.id.text_photo_gallery);
        TextView videoGallery = (TextView) view.findViewById(R.id.text_video_gallery);

        // The entry labels are set in code from string resources, so changing the resource text
        // renames them.
        photoGallery.setText(getString(R.string.photo_gallery));
        videoGallery.setText(getString(R.string.video_gallery));

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                // The two click listeners differ only in this extra value, which tells
                // GalleryActivity which gallery was chosen.
                intent.putExtra(GalleryActivity.GALLERY_VIEW_TYPE, GalleryActivity.GALLERY_TYPE_PHOTO);
                startActivity(intent);
                // The transition is applied after startActivity so it affects the screen just
                // launched.
                getActivity().overridePendingTransition(R.anim.enter_right_left, R.anim.exit_right_left);
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                // Same launch as the photo entry, except for the video gallery type.
                intent.putExtra(GalleryActivity.GALLERY_VIEW_TYPE, GalleryActivity.GALLERY_TYPE_VIDEO);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_right_left, R.anim.exit_right_left);
            }
        });

        return view;
    }

}
