/*
 * Lists about entries in a RecyclerView, each with a logo picked by position, a title, a
 * collapsible description, an underlined website link and optional social media icons. Expanded
 * state lives in the visibilities array, one flag per item. The view-more click flips that flag
 * and calls notifyItemChanged, and onBindViewHolder then reads it to show or hide the description.
 * The link and icon listeners look up their item with getAdapterPosition at tap time, so they
 * follow whichever item the recycled holder currently shows.
 */
package com.selnerex.aprce.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.model.About;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter for about screen
 */
public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {

    private List<About> aboutList;
    private Context context;
    /**
     * One expanded flag per item, indexed by adapter position and sized once from the list passed
     * to the constructor.
     */
    private boolean[] visibilities;

    /**
     * Constructor of AboutAdapter
     * @param context
     * @param aboutList
     */
    public AboutAdapter(Context context, List<About> aboutList) {
        this.context = context;
        this.aboutList = aboutList;
        visibilities = new boolean[aboutList.size()];
        // Every entry starts collapsed; a new boolean array already holds false, so the fill only
        // makes that explicit.
        Arrays.fill(visibilities, false);
    }

    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about, parent, false);
        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AboutViewHolder holder, int position) {
        About about = aboutList.get(position);

        // set the image to logo
        switch (position){
            case 0:
                holder.logo.setImageResource(R.drawable.logo_aprce_wide);
                break;

            case 1:
                holder.logo.setImageResource(R.drawable.mra_logo_large);
                break;

            case 2:
                holder.logo.setImageResource(R.drawable.fapra_logo_large);
                break;
        }

        holder.title.setText(about.getTitle());
        holder.desc.setText(about.getValue());
        holder.url.setText(about.getWebsite());

        // underline the text
        holder.url.setPaintFlags(holder.url.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Example: after one tap on row 1, visibilities[1] is true, so the description shows and
        // the toggle reads show_less with the show-less icon; a second tap reverses this.
        if (visibilities[position]) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.viewMore.setText(R.string.show_less);
            holder.viewMoreIcon.setImageResource(R.drawable.ic_show_less);
        } else {
            holder.desc.setVisibility(View.GONE);
            holder.viewMore.setText(R.string.view_more);
            holder.viewMoreIcon.setImageResource(R.drawable.ic_view_more);
        }

        // show social media icons only when both links are present
        if (about.getFacebook() != null && about.getInstagram() != null) {
            holder.socialMediaLayout.setVisibility(View.VISIBLE);
        } else {
            holder.socialMediaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return aboutList.size();
    }

    class AboutViewHolder extends RecyclerView.ViewHolder {
        private TextView title, desc, url, viewMore;
        private ImageView logo, viewMoreIcon, fbIcon, igIcon;
        private LinearLayout viewMoreLayout, socialMediaLayout;

        AboutViewHolder(View itemView) {
            super(itemView);

            // defining views
            title = itemView.findViewById(R.id.text_about_title);
            desc = itemView.findViewById(R.id.text_about_desc);
            url = itemView.findViewById(R.id.text_about_url);
            viewMore = itemView.findViewById(R.id.text_about_view_more);
            logo = itemView.findViewById(R.id.image_about_logo);
            viewMoreIcon = itemView.findViewById(R.id.image_about_view_more);
            viewMoreLayout = itemView.findViewById(R.id.layout_about_view_more);
            fbIcon = itemView.findViewById(R.id.image_about_fb);
            igIcon = itemView.findViewById(R.id.image_about_ig);
            socialMediaLayout = itemView.findViewById(R.id.layout_about_social_media);

            viewMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, because the
                    // holder may since have been rebound to another item.
                    int position = getAdapterPosition();
                    visibilities[position] = !visibilities[position];

                    // Rebinding just this row lets onBindViewHolder apply the flipped flag.
                    notifyItemChanged(position);
                }
            });

            url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    String urlStr = aboutList.get(position).getWebsite();

                    Utils.openWeb(context, urlStr);
                }
            });

            fbIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    String url = aboutList.get(position).getFacebook();

                    // A link opens only when present; bind also hides both icons unless the
                    // Facebook and Instagram links both exist.
                    if (url != null) {
                        Utils.openWeb(context, url);
                    }
                }
            });

            igIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    String url = aboutList.get(position).getInstagram();

                    if (url != null) {
                        Utils.openWeb(context, url);
                    }
                }
            });
        }
    }
}
