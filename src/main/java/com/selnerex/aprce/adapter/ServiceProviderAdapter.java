/*
 * Shows a list of service providers as rows with a round logo, a type label and a short name, and
 * passes the provider behind a tapped row to a listener. RecyclerView calls onCreateViewHolder to
 * inflate a row and its holder, then onBindViewHolder to fill that row from the list entry at its
 * position. The holder's click handler looks the provider up again when the row is tapped. The
 * adapter keeps the caller's list and fragment for its whole life, so later changes to that list
 * reach it.
 */
package com.selnerex.aprce.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.model.ServiceProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ServiceProviderAdapter extends RecyclerView.Adapter<ServiceProviderAdapter.ServiceProviderViewHolder> {

    /**
     * Glide requests are tied to this fragment's lifecycle, so loads stop along with the fragment.
     */
    private Fragment fragment;
    private List<ServiceProvider> serviceProviders;
    private ServiceProviderListener listener;

    public ServiceProviderAdapter(Fragment fragment, List<ServiceProvider> serviceProviders, ServiceProviderListener listener) {
        this.fragment = fragment;
        this.serviceProviders = serviceProviders;
        this.listener = listener;
    }

    /**
     * Callback for taps on a row. The adapter accepts null here, and taps are then ignored.
     */
    public interface ServiceProviderListener {
        void onServiceProviderClicked(ServiceProvider serviceProvider);
    }

    @Override
    public ServiceProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_provider, parent, false);
        return new ServiceProviderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceProviderViewHolder holder, int position) {
        ServiceProvider serviceProvider = this.serviceProviders.get(position);

        holder.spType.setText(serviceProvider.getType());
        holder.spName.setText(serviceProvider.getShortName());

        // Glide crops the loaded logo to a circle and shows the placeholder drawable until the
        // image arrives, so a recycled row does not go on showing the previous provider's logo.
        Glide.with(fragment)
                .load(serviceProvider.getLogoUrl())
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .into(holder.spImage);
    }

    @Override
    public int getItemCount() {
        return this.serviceProviders.size();
    }

    class ServiceProviderViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView spImage;
        private TextView spType;
        private TextView spName;
        private LinearLayout spLayout;

        ServiceProviderViewHolder(View itemView) {
            super(itemView);
            this.spImage = (CircleImageView) itemView.findViewById(R.id.image_item_service_provider);
            this.spType = (TextView) itemView.findViewById(R.id.text_item_service_provider_type);
            this.spName = (TextView) itemView.findViewById(R.id.text_item_service_provider_short_name);
            this.spLayout = (LinearLayout) itemView.findViewById(R.id.layout_item_service_provider);

            // The listener is set once per holder, not on every bind. getAdapterPosition reads the
            // position at tap time, so the provider passed on still matches the row after it has
            // been recycled or moved.
            this.spLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onServiceProviderClicked(serviceProviders.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
