/*
 * Shows one service provider, passed in as a serializable fragment argument: type, name, a
 * circular logo, a list of details and one card per contact person. newInstance stores the
 * provider in the arguments, onCreate reads it back and onCreateView builds every row from it, so
 * the view depends on the fragment having been made through newInstance. When hosted by
 * ContactActivity, it sets the app bar title on each resume.
 */
package com.selnerex.aprce.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.ContactActivity;
import com.selnerex.aprce.model.ContactPerson;
import com.selnerex.aprce.model.ServiceProvider;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceProvidersFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate. Being package-private, it can also be read by
     * other classes in this package.
     */
    static final String SERVICE_PROVIDER_KEY = "ServiceProviderKey";
    private ServiceProvider serviceProvider;

    public static ServiceProvidersFragment newInstance(@NonNull ServiceProvider serviceProvider) {
        ServiceProvidersFragment fragment = new ServiceProvidersFragment();
        Bundle args = new Bundle();
        // Keeping the provider in the arguments rather than only in a field lets it survive the
        // system recreating the fragment.
        args.putSerializable(SERVICE_PROVIDER_KEY, serviceProvider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            serviceProvider = (ServiceProvider) getArguments().getSerializable(SERVICE_PROVIDER_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other host activities are left alone. The title is set on every resume, so it is
        // restored whenever this fragment comes back to the front.
        if (getActivity() instanceof ContactActivity) {
            ContactActivity activity = (ContactActivity) getActivity();
            activity.setAppBarTitle(getString(R.string.service_providers));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_service_providers, container, false);

        TextView spType = root.findViewById(R.id.text_service_provider_type);
        TextView spName = root.findViewById(R.id.text_service_provider_name);
        CircleImageView spLogo = root.findViewById(R.id.image_service_provider);
        spType.setText(serviceProvider.getType());
        spName.setText(serviceProvider.getName());

        // Crops the logo to a circle and shows the placeholder drawable while the logo loads.
        Glide.with(this).load(serviceProvider.getLogoUrl()).apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder)).into(spLogo);

        LinearLayout spMainLayout = root.findViewById(R.id.layout_sp_main);
        LinearLayout spDetailsLayout = root.findViewById(R.id.layout_sp_details);
        // Cleared first so the layout holds only the rows added below.
        spDetailsLayout.removeAllViews();

        // An address becomes a map row only when both coordinates are non-zero. For example, lat
        // 14.5 with lon 0 falls back to a plain address row.
        if (serviceProvider.getAddress() != null && !serviceProvider.getAddress().isEmpty()) {
            if (serviceProvider.getLat() != 0 && serviceProvider.getLon() != 0) {
                View view = Utils.inflateMapDetails(getContext(), inflater, spDetailsLayout,
                        serviceProvider.getAddress(),serviceProvider.getLat(), serviceProvider.getLon());
                spDetailsLayout.addView(view);
            } else {
                View view = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_ADDRESS, spDetailsLayout, serviceProvider.getAddress());
                spDetailsLayout.addView(view);
            }
        }
        // Each later row gets a separator before it but the address row doesn't, so without an
        // address the first visible row starts with a line.
        if (serviceProvider.getWebsite() != null && !serviceProvider.getWebsite().isEmpty()) {
            spDetailsLayout.addView(Utils.getHorizontalLine(getContext()));
            View view = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_WEBSITE, spDetailsLayout, serviceProvider.getWebsite());
            spDetailsLayout.addView(view);
        }
        // One row per phone number, each with its own separator; an empty list adds nothing.
        if (serviceProvider.getTels() != null) {
            for (String tel: serviceProvider.getTels()) {
                spDetailsLayout.addView(Utils.getHorizontalLine(getContext()));
                View view = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_CONTACT_NUMBER, spDetailsLayout, tel);
                spDetailsLayout.addView(view);
            }
        }
        if (serviceProvider.getFaxNumber() != null && !serviceProvider.getFaxNumber().isEmpty()) {
            spDetailsLayout.addView(Utils.getHorizontalLine(getContext()));
            View view = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_FAX, spDetailsLayout, serviceProvider.getFaxNumber());
            spDetailsLayout.addView(view);
        }
        if (serviceProvider.getEmail() != null && !serviceProvider.getEmail().isEmpty()) {
            spDetailsLayout.addView(Utils.getHorizontalLine(getContext()));
            View view = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_EMAIL, spDetailsLayout, serviceProvider.getEmail());
            spDetailsLayout.addView(view);
        }

        // Each contact person gets their own inflated card, appended to the main layout in list
        // order.
        if (serviceProvider.getContactPersons() != null) {
            for (ContactPerson cp : serviceProvider.getContactPersons()) {
                View view = inflater.inflate(R.layout.item_contact_person, spMainLayout, false);
                TextView name = view.findViewById(R.id.text_cp_name);
                Utils.setTextIfStringIsNotEmpty(name, cp.getName());

                LinearLayout cpMainLayout = view.findViewById(R.id.layout_cp_main);
                // Inside a card only the email row gets a separator, so a person with just an
                // email starts with a line.
                if (cp.getContactNumber() != null && !cp.getContactNumber().isEmpty()) {
                    View cpDetails = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_CONTACT_NUMBER, cpMainLayout, cp.getContactNumber());
                    cpMainLayout.addView(cpDetails);
                }

                if (cp.getEmail() != null && !cp.getEmail().isEmpty()) {
                    cpMainLayout.addView(Utils.getHorizontalLine(getContext()));
                    View cpDetails = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_EMAIL, cpMainLayout, cp.getEmail());
                    cpMainLayout.addView(cpDetails);
                }

                spMainLayout.addView(view);
            }
        }

        return root;
    }

    @Override
    public void onPause() {
        // Glide requests for the logo are paused only when the fragment is being removed, not on
        // an ordinary pause.
        if (isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }
        super.onPause();
    }
}
