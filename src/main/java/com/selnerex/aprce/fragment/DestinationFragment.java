/*
 * Shows three tappable destination layouts and forwards each tap to the hosting activity. onAttach
 * keeps the host as the listener only if it implements DestinationListener, and onDetach clears
 * it. onClick passes the tapped layout itself on, leaving the host to read which entry it is.
 */
package com.selnerex.aprce.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selnerex.aprce.R;

/**
 * Lists the three destination entries. Each entry's layout carries its tag (PlaceOfInterest,
 * Accommodation or VisitorInfo), and a tap hands that layout to the host.
 */
public class DestinationFragment extends Fragment implements View.OnClickListener {

    /**
     * Implemented by the host activity; it receives the tapped view, not an index.
     */
    public interface DestinationListener {
        void onDestinationLayoutClicked(LinearLayout linearLayout);
    }

    private DestinationListener listener;

    public static DestinationFragment newInstance() {
        return new DestinationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, so taps are ignored.
        if (context instanceof DestinationListener) {
            listener = (DestinationListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its old activity.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_destination, container, false);

        view.findViewById(R.id.layout_destination_place_of_interest).setOnClickListener(this);
        view.findViewById(R.id.layout_destination_accommodation).setOnClickListener(this);
        view.findViewById(R.id.layout_destination_visitor_info).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast assumes each of the three registered views is a LinearLayout; any other
            // view type throws ClassCastException here.
            listener.onDestinationLayoutClicked((LinearLayout) view);
        }
    }
}
