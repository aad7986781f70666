/*
 * Renders visitor-information entries in three row layouts. A basic row shows an icon, title and
 * description; a link row adds a title and web-address pair for each link; a suggestion row lists
 * titled suggestions under its own title. getItemViewType picks the layout for each entry from the
 * lists it carries, onCreateViewHolder inflates the matching holder, and onBindViewHolder tells
 * the holders apart with instanceof and fills them. Each row's icon comes from setContentIcon,
 * which goes by the row's position in the list rather than by the entry's content, so the list
 * order must line up with VisitorInfoHeaderAdapter's position constants.
 */
package com.selnerex.aprce.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.model.Link;
import com.selnerex.aprce.model.Suggestion;
import com.selnerex.aprce.model.VisitorInfo;

import java.util.List;

public class VisitorInfoContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VisitorInfo> visitorInfoList;
    /**
     * These type codes are returned by getItemViewType and switched on in onCreateViewHolder. Any
     * other code falls back to the basic layout.
     */
    private final int BASIC_VIEW_TYPE = 1, SUGGESTION_VIEW_TYPE = 2, LINK_VIEW_TYPE = 3;

    public VisitorInfoContentAdapter(Context context, List<VisitorInfo> visitorInfoList) {
        this.context = context;
        this.visitorInfoList = visitorInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case BASIC_VIEW_TYPE:
                View basicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_info_content_basic, parent, false);
                viewHolder = new VisitorInfoBasicViewHolder(basicView);
                break;
            case SUGGESTION_VIEW_TYPE:
                View suggestionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_info_content_suggestion, parent, false);
                viewHolder = new VisitorInfoSuggestionViewHolder(suggestionView);
                break;
            case LINK_VIEW_TYPE:
                View linkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_info_content_link, parent, false);
                viewHolder = new VisitorInfoLinkViewHolder(linkView);
                break;
            // getItemViewType only ever returns the three codes above, so this branch is not
            // reached through it. It still guarantees the method always has a holder to return.
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_info_content_basic, parent, false);
                viewHolder = new VisitorInfoBasicViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        VisitorInfo visitorInfo = visitorInfoList.get(position);
        // The holder's class, not the view type, decides which fields are filled. A holder only
        // arrives here for an entry whose type code produced it. So, as long as the list does not
        // change between getItemViewType and binding, a link holder sees a non-empty links list
        // and a suggestion holder sees a non-empty suggestions list.
        if (holder instanceof VisitorInfoBasicViewHolder) {
            ((VisitorInfoBasicViewHolder) holder).basicTitle.setText(visitorInfo.getTitle());
            ((VisitorInfoBasicViewHolder) holder).basicDesc.setText(visitorInfo.getDescription());
            setContentIcon(((VisitorInfoBasicViewHolder) holder).basicIcon, position);
        } else if (holder instanceof VisitorInfoLinkViewHolder) {
            ((VisitorInfoLinkViewHolder) holder).linkTitle.setText(visitorInfo.getTitle());
            ((VisitorInfoLinkViewHolder) holder).linkDesc.setText(visitorInfo.getDescription());
            setContentIcon(((VisitorInfoLinkViewHolder) holder).linkIcon, position);
            ((VisitorInfoLinkViewHolder) holder).linkLayout.removeAllViews();
            // The layout is emptied first because a recycled holder still holds the children added
            // for an earlier entry; without that, links would pile up across binds. Each link then
            // appends two views in order: its title, then its address.
            for (Link link : visitorInfo.getLinks()) {

                Typeface typeface = ResourcesCompat.getFont(context, R.font.helvetica_neue_bold);

                TextView title = new TextView(context);
                title.setTypeface(typeface);
                LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Utils.dpToPx gets 10 here and 5 for the address below. These set the gap between
                // one link pair and the next, and between a title and its address.
                titleParam.topMargin = Utils.dpToPx(10);
                title.setLayoutParams(titleParam);
                title.setText(link.getTitle());
                title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

                TextView desc = new TextView(context);
                desc.setTypeface(typeface);
                LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                descParam.topMargin = Utils.dpToPx(5);
                desc.setLayoutParams(descParam);
                // The mask is set before setText so that web addresses in the text become tappable
                // links when the text is set. The underline flag below only changes how the text
                // is painted.
                desc.setAutoLinkMask(Linkify.WEB_URLS);
                desc.setText(link.getWeblink());
                desc.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                desc.setPaintFlags(desc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                ((VisitorInfoLinkViewHolder) holder).linkLayout.addView(title);
                ((VisitorInfoLinkViewHolder) holder).linkLayout.addView(desc);
            }
        } else if (holder instanceof VisitorInfoSuggestionViewHolder) {
            ((VisitorInfoSuggestionViewHolder) holder).suggestionTitle.setText(visitorInfo.getTitle());
            // Suggestion rows set only the title on the holder. Each suggestion's own title and
            // description are built below as child views.
            setContentIcon(((VisitorInfoSuggestionViewHolder) holder).suggestionIcon, position);
            ((VisitorInfoSuggestionViewHolder) holder).suggestionLayout.removeAllViews();
            // The layout is emptied on each bind for the same recycling reason as the link layout.
            // Each suggestion adds a bold grey title with a top margin from dpToPx(15), then a
            // regular-weight description with a top margin from dpToPx(10).
            for (Suggestion suggestion : visitorInfo.getSuggestions()) {

                Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.helvetica_neue_bold);

                TextView title = new TextView(context);
                title.setTypeface(boldTypeface);
                LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParam.topMargin = Utils.dpToPx(15);
                title.setLayoutParams(titleParam);
                title.setText(suggestion.getTitle());
                title.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));

                Typeface regularTypeface = ResourcesCompat.getFont(context, R.font.helvetica_neue_regular);

                TextView desc = new TextView(context);
                desc.setTypeface(regularTypeface);
                LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                descParam.topMargin = Utils.dpToPx(10);
                desc.setLayoutParams(descParam);
                desc.setText(suggestion.getDescription());
                desc.setTextColor(ContextCompat.getColor(context, R.color.grey));
                // Adds 6 sp as extra line spacing on top of the normal line height (multiplier 1).
                // The value is converted to pixels through the display metrics, so it follows the
                // user's font scale.
                desc.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, context.getResources().getDisplayMetrics()), 1);

                ((VisitorInfoSuggestionViewHolder) holder).suggestionLayout.addView(title);
                ((VisitorInfoSuggestionViewHolder) holder).suggestionLayout.addView(desc);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Links take precedence over suggestions: an entry carrying both is drawn as a link row,
        // and its suggestions are not shown. Null and empty lists count the same, so an entry with
        // neither is drawn as a basic row.
        VisitorInfo visitorInfo = visitorInfoList.get(position);
        if (visitorInfo.getLinks() != null && !visitorInfo.getLinks().isEmpty()) {
            return LINK_VIEW_TYPE;
        }
        else if(visitorInfo.getSuggestions() != null && !visitorInfo.getSuggestions().isEmpty()) {
            return SUGGESTION_VIEW_TYPE;
        }
        else {
            return BASIC_VIEW_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return visitorInfoList.size();
    }

    /**
     * Holders look up their child views once at creation, so binding need not search the layout
     * again.
     */
    private class VisitorInfoBasicViewHolder extends RecyclerView.ViewHolder {

        private ImageView basicIcon;
        private TextView basicTitle;
        private TextView basicDesc;

        VisitorInfoBasicViewHolder(View itemView) {
            super(itemView);
            this.basicIcon = (ImageView) itemView.findViewById(R.id.image_vi_content_basic);
            this.basicTitle = (TextView) itemView.findViewById(R.id.text_vi_content_basic_title);
            this.basicDesc = (TextView) itemView.findViewById(R.id.text_vi_content_basic_desc);
        }

    }

    /**
     * linkLayout is the container the bind step fills with generated link views, while linkDesc
     * shows the entry's own description.
     */
    private class VisitorInfoLinkViewHolder extends RecyclerView.ViewHolder {

        private ImageView linkIcon;
        private TextView linkTitle;
        private TextView linkDesc;
        private LinearLayout linkLayout;

        VisitorInfoLinkViewHolder(View itemView) {
            super(itemView);
            this.linkIcon = (ImageView) itemView.findViewById(R.id.image_vi_content_link);
            this.linkTitle = (TextView) itemView.findViewById(R.id.text_vi_content_link_title);
            this.linkDesc = (TextView) itemView.findViewById(R.id.text_vi_content_link_desc);
            this.linkLayout = (LinearLayout) itemView.findViewById(R.id.layout_vi_content_link);
        }
    }

    private class VisitorInfoSuggestionViewHolder extends RecyclerView.ViewHolder {

        private ImageView suggestionIcon;
        private TextView suggestionTitle;
        private LinearLayout suggestionLayout;

        VisitorInfoSuggestionViewHolder(View itemView) {
            super(itemView);
            this.suggestionIcon = (ImageView) itemView.findViewById(R.id.image_vi_content_suggestion);
            this.suggestionTitle = (TextView) itemView.findViewById(R.id.text_vi_content_suggestion_title);
            this.suggestionLayout = (LinearLayout) itemView.findViewById(R.id.layout_vi_content_suggestion);
        }

    }

    /**
     * Picks the icon by list position using VisitorInfoHeaderAdapter's constants, which must be
     * compile-time int constants to serve as case labels. A position that matches none of them
     * leaves icon null, and setImageDrawable(null) clears the view, so a recycled row never keeps
     * an icon from its previous entry.
     */
    private void setContentIcon(ImageView imageView, int position) {
        Drawable icon = null;
        switch (position) {
            case VisitorInfoHeaderAdapter.VI_CURRENCY:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_currency);
                break;
            case VisitorInfoHeaderAdapter.VI_TIMEZONE:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_timezone);
                break;
            case VisitorInfoHeaderAdapter.VI_WEATHER:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_weather);
                break;
            case VisitorInfoHeaderAdapter.VI_ATTIRE:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_attire);
                break;
            case VisitorInfoHeaderAdapter.VI_ELECTRIC:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_electric);
                break;
            case VisitorInfoHeaderAdapter.VI_WATER:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_water);
                break;
            case VisitorInfoHeaderAdapter.VI_VISA:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_passport);
                break;
            case VisitorInfoHeaderAdapter.VI_PLANE:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_plane);
                break;
            case VisitorInfoHeaderAdapter.VI_RAIL:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_rail);
                break;
            case VisitorInfoHeaderAdapter.VI_BUS:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_vi_bus);
                break;
        }

        imageView.setImageDrawable(icon);
    }

}
