/*
 * Shows a row of round icons, one per visitor-info topic, and marks one of them as selected. Each
 * position maps to a fixed drawable through the VI_ constants, while the number of icons comes
 * from the size of the list. The selected position is the one piece of state: it is set from the
 * constructor, from setSelectedIndex, or by a tap. A change redraws every icon so the old
 * highlight is removed. Taps are reported to the listener before the adapter moves its own
 * highlight.
 */
package com.selnerex.aprce.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnerex.aprce.R;
import com.selnerex.aprce.model.VisitorInfo;

import java.util.List;

public class VisitorInfoHeaderAdapter extends RecyclerView.Adapter<VisitorInfoHeaderAdapter.VisitorInfoHeaderViewHolder> {

    /**
     * Receives the adapter position of a tapped icon. It is called before selectedIndex changes,
     * so the adapter still shows the old selection while the callback runs.
     */
    public interface VisitorInfoHeaderListener {
        void onHeaderIconClicked(int position);
    }

    private Context context;
    private List<VisitorInfo> visitorInfoList;
    /**
     * The position drawn with a filled circle. Any other value, such as -1 or a number past the
     * last position, leaves every icon drawn as unselected.
     */
    private int selectedIndex;
    private VisitorInfoHeaderListener listener;

    /**
     * The position of each icon, in onBindViewHolder here and in VisitorInfoContentAdapter.
     */
    static final int VI_CURRENCY = 0;
    static final int VI_TIMEZONE = 1;
    static final int VI_WEATHER = 2;
    static final int VI_ATTIRE = 3;
    static final int VI_ELECTRIC = 4;
    static final int VI_WATER = 5;
    static final int VI_VISA = 6;
    static final int VI_PLANE = 7;
    static final int VI_RAIL = 8;
    static final int VI_BUS = 9;

    public VisitorInfoHeaderAdapter(Context context, List<VisitorInfo> visitorInfoList, int index, VisitorInfoHeaderListener listener) {
        this.context = context;
        this.listener = listener;
        this.visitorInfoList = visitorInfoList;
        this.selectedIndex = index;
    }

    @Override
    public VisitorInfoHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_info_header, parent, false);
        return new VisitorInfoHeaderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VisitorInfoHeaderViewHolder holder, int position) {
        // Stays null for positions outside 0 to 9, so setImageDrawable(null) below clears any icon
        // left over from a recycled holder.
        Drawable d = null;
        switch(position) {
            case VI_CURRENCY:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_currency);
                break;
            case VI_TIMEZONE:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_timezone);
                break;
            case VI_WEATHER:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_weather);
                break;
            case VI_ATTIRE:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_attire);
                break;
            case VI_ELECTRIC:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_electric);
                break;
            case VI_WATER:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_water);
                break;
            case VI_VISA:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_passport);
                break;
            case VI_PLANE:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_plane);
                break;
            case VI_RAIL:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_rail);
                break;
            case VI_BUS:
                d = ContextCompat.getDrawable(context, R.drawable.ic_vi_bus);
                break;
            default:
                break;
        }

        holder.imageView.setImageDrawable(d);
        // Both branches set the tint and the background because holders are reused. For example,
        // if the holder last bound as selected position 2 is reused for position 5, it would keep
        // its white tint and filled circle without the else branch.
        if(position==selectedIndex) {
            holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
            holder.imageView.setBackgroundResource(R.drawable.red_circle);
        }
        else {
            holder.imageView.setColorFilter(null);
            holder.imageView.setBackgroundResource(R.drawable.red_circle_outline);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list, but the icon comes only from the position. A list of 12
        // items gives positions 10 and 11, which show no icon.
        return visitorInfoList.size();
    }

    class VisitorInfoHeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        VisitorInfoHeaderViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_visitor_info_header);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // laid out again. Because of the listener check, taps change nothing when no
                    // listener was given.
                    if(listener!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onHeaderIconClicked(getAdapterPosition());
                        selectedIndex = getAdapterPosition();
                        // A full rebind is used because the old selected position is not kept, and
                        // both it and the new one must be redrawn.
                        notifyDataSetChanged();
                    }
                }
            });
        }


    }

    public void setSelectedIndex(int index) {
        // Skips the rebind when nothing changes. For example, calling setSelectedIndex(3) while 3
        // is already selected does no work.
        if(index!=selectedIndex) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }
}
