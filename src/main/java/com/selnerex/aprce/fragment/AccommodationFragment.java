/*
 * Shows one image and one button for accommodation. Glide loads the image from a path held in a
 * string resource and shows a placeholder until it arrives. Tapping the image opens the gallery
 * viewer on that same path, and the button opens a web link. Glide requests are paused when the
 * fragment is being removed.
 */
package com.selnerex.aprce.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;

import java.util.ArrayList;
import java.util.List;

public class AccommodationFragment extends Fragment {

    public static AccommodationFragment newInstance() {
        AccommodationFragment fragment = new AccommodationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_accommodation, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_accommodation);
        // The same string resource is read again in the image tap handler, so the gallery shows
        // the image that was loaded here.
        Glide.with(this)
                .load(getContext().getString(R.string.accommodation_image_path))
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_wide))
                .into(imageView);

        Button button = (Button) view.findViewById(R.id.button_accommodation);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openWeb(getContext(), getContext().getString(R.string.accommodation_link));
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery gets a list with only this image, and index 0 opens on it.
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.accommodation_image_path));
                Utils.openGalleryViewer(getActivity(), list, 0);
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // isRemoving is true only while the fragment is being taken out, not for a plain pause
        // such as the screen turning off. pauseRequestsRecursive also pauses requests made by
        // child fragments.
        if(isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }

        super.onPause();
    }

}
