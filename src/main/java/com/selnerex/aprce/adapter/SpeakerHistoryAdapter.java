/*
 * Shows a speaker's history entries as rows with a date and a description, and draws any month
 * abbreviation inside the date text in a fixed colour. onBindViewHolder rebuilds the date as a
 * small HTML string, uses isMonthComponent to pick which words get coloured, and runs the result
 * through Html.fromHtml before setting it on the row.
 */
package com.selnerex.aprce.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnerex.aprce.R;
import com.selnerex.aprce.model.History;

import java.util.List;

public class SpeakerHistoryAdapter extends RecyclerView.Adapter<SpeakerHistoryAdapter.SpeakerHistoryViewHolder> {

    private Context context;
    private List<History> histories;

    public SpeakerHistoryAdapter(Context context, List<History> histories) {
        this.histories = histories;
        this.context = context;
    }

    @Override
    public SpeakerHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker_history, parent, false);
        return new SpeakerHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakerHistoryViewHolder holder, int position) {
        History history = this.histories.get(position);
        String dateStr = history.getDate();
        // Splitting is on each single space, so double spaces yield empty tokens. The loop rejoins
        // the tokens with one space each, which keeps the original spacing. Example: 'X Mar Y'
        // becomes 'X <font color='#ed1d25'>Mar</font> Y'.
        String[] dateStrArray = dateStr.split(" ");
        StringBuilder strBuilder = new StringBuilder();
        boolean isFirst = true;
        for(String dateComponent: dateStrArray) {
            if (!isFirst) {
                strBuilder.append(" ");
            }
            if (isMonthComponent(dateComponent)) {
                strBuilder.append("<font color='" + "#ed1d25" + "'>" + dateComponent + "</font>");
            }
            else {
                strBuilder.append(dateComponent);
            }
            isFirst = false;
        }
        // The two-argument fromHtml exists only from API 24 (N). Older devices use the
        // one-argument form, which the platform later deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            holder.date.setText(Html.fromHtml(strBuilder.toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.date.setText(Html.fromHtml(strBuilder.toString()));
        }
        holder.desc.setText(history.getDescription());
    }

    @Override
    public int getItemCount() {
        return this.histories.size();
    }

    class SpeakerHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView desc;

        SpeakerHistoryViewHolder(View itemView) {
            super(itemView);
            this.date = (TextView) itemView.findViewById(R.id.text_history_date);
            this.desc = (TextView) itemView.findViewById(R.id.text_history_desc);
        }
    }

    /**
     * Matching is exact and case-sensitive. Only these twelve three-letter tokens count, so 'MAR',
     * or 'Mar,' with trailing punctuation, is not coloured.
     */
    private boolean isMonthComponent(String dateComponent) {
        switch (dateComponent) {
            case "Jan":
            case "Feb":
            case "Mar":
            case "Apr":
            case "May":
            case "Jun":
            case "Jul":
            case "Aug":
            case "Sep":
            case "Oct":
            case "Nov":
            case "Dec":
                return true;
            default:
                return false;
        }
    }
}
