/*
 * Loads the place-of-interest list from the bundled asset data when the fragment is created and
 * shows it in a vertical RecyclerView. onCreate has to run before onCreateView, because the
 * adapter is built from the list field that getPlaceOfInterest fills. If the asset data can't be
 * read, the list is empty rather than null. Image loads are paused when the fragment is being
 * removed.
 */
package com.selnerex.aprce.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.adapter.PlaceOfInterestAdapter;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.PlaceOfInterest;

import java.util.ArrayList;
import java.util.List;

public class PlaceOfInterestFragment extends Fragment {

    /**
     * Set in onCreate and never null afterwards, because getPlaceOfInterest falls back to an empty
     * list.
     */
    private List<PlaceOfInterest> placeOfInterestList;

    public static PlaceOfInterestFragment newInstance() {
        return new PlaceOfInterestFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getPlaceOfInterest();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_place_of_interest, container, false);

        RecyclerView rvPOI = root.findViewById(R.id.recyclerview_place_of_interest);
        PlaceOfInterestAdapter adapter = new PlaceOfInterestAdapter(this, placeOfInterestList);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvPOI.setAdapter(adapter);
        rvPOI.setLayoutManager(layoutManager);
        // With the list's own nested scrolling turned off, its scroll gestures are not handled as
        // nested scrolling by the RecyclerView.
        ViewCompat.setNestedScrollingEnabled(rvPOI, false);

        return root;
    }

    @Override
    public void onPause() {
        // Only a removal stops the Glide requests tied to this fragment and its children; an
        // ordinary pause, such as leaving the app, does not.
        if (isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }
        super.onPause();
    }

    private void getPlaceOfInterest() {
        DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
        if (defaultBase != null) {
            placeOfInterestList = defaultBase.getPlaceOfInterests();
        } else {
            placeOfInterestList = new ArrayList<>();
        }
    }
}
