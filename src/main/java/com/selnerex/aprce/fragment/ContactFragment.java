/*
 * Builds the contact page: a tappable address, a column of details, and a two-column grid of
 * service providers. The providers are read from the bundled asset in onCreate, before the view
 * exists. Taps on a provider go from the grid adapter to onServiceProviderClicked, and then to the
 * host activity if it implements ContactListener. onResume sets the app bar title, so the host
 * must be a ContactActivity.
 */
package com.selnerex.aprce.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.ContactActivity;
import com.selnerex.aprce.adapter.ServiceProviderAdapter;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment implements ServiceProviderAdapter.ServiceProviderListener {

    public interface ContactListener {
        void onServiceProviderItemClicked(ServiceProvider serviceProvider);
    }

    private List<ServiceProvider> serviceProviders;
    private ContactListener listener;

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getServiceProvider();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // The listener is set only when the host implements ContactListener. onDetach clears it,
        // so no callback reaches an activity that has gone away.
        if(mContext instanceof ContactListener) {
            listener = (ContactListener)mContext;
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
        // The cast throws if the fragment is hosted by any activity other than ContactActivity.
        ContactActivity contactActivity = (ContactActivity) getActivity();
        contactActivity.setAppBarTitle(getString(R.string.contact));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        TextView addressTxt = (TextView) view.findViewById(R.id.text_contact_address);
        addressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openMap(getContext(), 3.12769, 101.678477, getString(R.string.mra_address));
            }
        });

        LinearLayout detailsLayout = (LinearLayout) view.findViewById(R.id.layout_mra_details);
        // Clears whatever the inflated layout holds, so the column contains only the eight views
        // added below: a line then the website, a line then the phone number, a line then the fax,
        // and a line then the email.
        detailsLayout.removeAllViews();
        detailsLayout.addView(Utils.getHorizontalLine(getContext()));
        detailsLayout.addView(Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_WEBSITE, detailsLayout, getString(R.string.mra_website)));
        detailsLayout.addView(Utils.getHorizontalLine(getContext()));
        detailsLayout.addView(Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_CONTACT_NUMBER, detailsLayout, getString(R.string.mra_contact_number)));
        detailsLayout.addView(Utils.getHorizontalLine(getContext()));
        detailsLayout.addView(Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_FAX, detailsLayout, getString(R.string.mra_fax_number)));
        detailsLayout.addView(Utils.getHorizontalLine(getContext()));
        detailsLayout.addView(Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_EMAIL, detailsLayout, getString(R.string.mra_email)));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_service_provider);
        // This fragment is passed both as the first argument and as the click listener. Taps
        // therefore arrive at onServiceProviderClicked.
        ServiceProviderAdapter adapter = new ServiceProviderAdapter(this, serviceProviders, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // With nested scrolling off, the grid moves with the page's outer scroll instead of
        // scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        return view;
    }

    @Override
    public void onPause() {
        if(isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }

        super.onPause();
    }

    /**
     * Service providers come only from the bundled asset, with no cache or network step. A missing
     * asset gives an empty list.
     */
    private void getServiceProvider() {
        DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
        if(defaultBase!=null) {
            serviceProviders = defaultBase.getServiceProviders();
        }
        else {
            serviceProviders = new ArrayList<>();
        }
    }

    @Override
    public void onServiceProviderClicked(ServiceProvider serviceProvider) {
        // Clicks are dropped when the host does not implement ContactListener or has been
        // detached.
        if(listener!=null) {
            listener.onServiceProviderItemClicked(serviceProvider);
        }
    }
}
