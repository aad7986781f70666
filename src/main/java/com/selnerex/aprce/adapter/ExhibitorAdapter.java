/*
 * Shows exhibitor names in a RecyclerView, one row per exhibitor, and reports taps on a row to a
 * listener. The list can be swapped with updateExhibitorList. The click handler reads the
 * adapter's current list at tap time, so taps after a swap resolve against the new data.
 */
package com.selnerex.aprce.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnerex.aprce.R;
import com.selnerex.aprce.model.Exhibitor;

import java.util.List;

public class ExhibitorAdapter extends RecyclerView.Adapter<ExhibitorAdapter.ExhibitorViewHolder> {

    private List<Exhibitor> exhibitors;
    private ExhibitorListener listener;

    public ExhibitorAdapter(List<Exhibitor> exhibitorList, ExhibitorListener listener) {
        this.exhibitors = exhibitorList;
        this.listener = listener;
    }

    @Override
    public ExhibitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exhibitor, parent, false);
        return new ExhibitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExhibitorViewHolder holder, int position) {
        Exhibitor exhibitor = exhibitors.get(position);

        holder.textView.setText(exhibitor.getName());
    }

    @Override
    public int getItemCount() {
        return exhibitors.size();
    }

    /**
     * Replaces the list reference and rebinds every row. The new list is kept by reference, so
     * later edits to it show after the next refresh.
     */
    public void updateExhibitorList(List<Exhibitor> exhibitors) {
        this.exhibitors = exhibitors;
        notifyDataSetChanged();
    }

    class ExhibitorViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private LinearLayout layout;

        ExhibitorViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_exhibitors_item);
            layout = itemView.findViewById(R.id.layout_item_exhibitor);
            // Set once per holder rather than per bind. The exhibitor is looked up by the holder's
            // adapter position when tapped, so recycled holders report the item they currently
            // show.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when no listener was supplied, or before a replaced list is
                    // laid out.
                    if(listener!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        Exhibitor exhibitor = exhibitors.get(getAdapterPosition());
                        listener.onExhibitorClicked(exhibitor);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped exhibitor, taken from the adapter's current list.
     */
    public interface ExhibitorListener {
        public void onExhibitorClicked(Exhibitor exhibitor);
    }
}
