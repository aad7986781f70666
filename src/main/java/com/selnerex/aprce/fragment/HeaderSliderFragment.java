/*
 * One page of the home banner slider: it shows a banner image and, if the banner has a website,
 * opens that website when the image is tapped. The banner arrives as a Serializable argument from
 * newInstance and is read back in onCreate. onCreateView uses it without a null check, so pages
 * must be created through newInstance.
 */
package com.selnerex.aprce.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.model.HomeBanner;

public class HeaderSliderFragment extends Fragment {

    private HomeBanner homeBanner;

    /**
     * Argument key shared by newInstance and onCreate.
     */
    public static String HOME_BANNER = "HomeBanner";

    public static HeaderSliderFragment newInstance(HomeBanner banner) {
        HeaderSliderFragment fragment = new HeaderSliderFragment();
        Bundle args = new Bundle();
        args.putSerializable(HOME_BANNER, banner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            homeBanner = (HomeBanner) getArguments().getSerializable(HOME_BANNER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_slider, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.image_header_slider);
        Glide.with(this).load(homeBanner.getImage()).into(image);

        // A null or empty website leaves the image without a click listener, so tapping that
        // banner does nothing.
        if(homeBanner.getWebsite() != null && !homeBanner.getWebsite().isEmpty()) {
            image.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.openWeb(getContext(), homeBanner.getWebsite());
                        }
                    }
            );
        }

        return view;
    }

    @Override
    public void onPause() {
        // Image loads are paused only when this page is being removed.
        if(isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }
        super.onPause();
    }
}
