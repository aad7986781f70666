/*
 * Renders a day's schedule as a RecyclerView list with two kinds of row: entries with a date-time
 * get a full timed row, and entries without one get a title-only row. For each timed row the
 * adapter works out when that entry ends. That end is the date-time of the next timed entry below
 * it, or the nextDate string when none follows. The current time is checked against that window to
 * mark the row past, current or future. Current rows are drawn white on green; the others are dark
 * on white with a grey or yellow dot.
 */
package com.selnerex.aprce.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.Speaker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DailyActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int NORMAL_ACTIVITY_VIEW = 1;
    private final int BASIC_ACTIVITY_VIEW = 2;

    /**
     * Status codes produced by getScheduleStatus and used only inside onBindViewHolder to pick
     * colours and dot drawables.
     */
    private final int PAST = 11;
    private final int CURRENT = 12;
    private final int FUTURE = 13;

    private Context context;
    /**
     * Held by reference as passed in, so the rows and their order come from the caller's list at
     * each bind.
     */
    private List<DailySchedule> dailySchedules;
    private DailyActivityListener listener;
    /**
     * End time for the last timed entry in the list, parsed with Utils.DEFAULT_DATE_TIME_FORMAT
     * just like each entry's date-time.
     */
    private String nextDate;
    /**
     * Glide avatar loads are bound to this fragment, so they follow its lifecycle.
     */
    private Fragment fragment;


    public DailyActivityAdapter(Context context, Fragment fragment, List<DailySchedule> dailySchedules, DailyActivityListener listener, String nextDate) {
        this.context = context;
        this.dailySchedules = dailySchedules;
        this.listener = listener;
        this.nextDate = nextDate;
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than BASIC falls through to the normal layout, so only
        // getItemViewType decides which holder class a row gets.
        switch (viewType) {
            case BASIC_ACTIVITY_VIEW:
                View basicView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_basic, parent, false);
                viewHolder = new DailyBasicActivityViewHolder(basicView);
                break;
            case NORMAL_ACTIVITY_VIEW:
            default:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
                viewHolder = new DailyActivityViewHolder(normalView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DailySchedule dailySchedule = dailySchedules.get(position);
        // The holder type mirrors getItemViewType: timed entries get DailyActivityViewHolder, and
        // entries with a null date-time get DailyBasicActivityViewHolder.
        if(holder instanceof DailyActivityViewHolder) {
            Date scheduleDate = Utils.getUtcDateFromDateString(dailySchedule.getDateTime(), Utils.DEFAULT_DATE_TIME_FORMAT);
            Date nextScheduleDate = null;
            // Scans forward for the next entry that has a date-time, skipping title-only rows. For
            // example, with entries at 09:00, untimed, then 10:30, the 09:00 row's window ends at
            // 10:30.
            for(int i=position+1; i<dailySchedules.size(); i++) {
                DailySchedule schedule = dailySchedules.get(i);
                if(schedule.getDateTime()!=null) {
                    nextScheduleDate = Utils.getUtcDateFromDateString(schedule.getDateTime(), Utils.DEFAULT_DATE_TIME_FORMAT);
                    break;
                }
            }
            // No later timed entry exists, so the last timed row ends at nextDate.
            if(nextScheduleDate==null) {
                nextScheduleDate = Utils.getUtcDateFromDateString(nextDate, Utils.DEFAULT_DATE_TIME_FORMAT);
            }
            // If either date is null, the status comes back as PAST.
            int scheduleStatus = getScheduleStatus(scheduleDate, nextScheduleDate);
            // Every colour is set in both branches because holders are recycled. A holder last
            // bound as a current row would otherwise keep its green background.
            if(scheduleStatus == PAST || scheduleStatus == FUTURE) {
                ((DailyActivityViewHolder) holder).mainLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                ((DailyActivityViewHolder) holder).ampm.setTextColor(ContextCompat.getColor(context, R.color.light_grey));
                ((DailyActivityViewHolder) holder).time.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                ((DailyActivityViewHolder) holder).line.setBackgroundColor(ContextCompat.getColor(context, R.color.line_color));
                ((DailyActivityViewHolder) holder).title.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));

                // Past rows get a grey dot and upcoming rows a yellow one.
                if(scheduleStatus == PAST) {
                    ((DailyActivityViewHolder) holder).dot.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_dot));
                } else {
                    ((DailyActivityViewHolder) holder).dot.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_dot));
                }
            } else {
                ((DailyActivityViewHolder) holder).mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.green_dot_color));
                ((DailyActivityViewHolder) holder).ampm.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                ((DailyActivityViewHolder) holder).time.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                ((DailyActivityViewHolder) holder).line.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                ((DailyActivityViewHolder) holder).title.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                ((DailyActivityViewHolder) holder).dot.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dot));
            }
            // The pattern "a" gives the AM/PM marker and "h:mm" the 12-hour clock time, so 14:05
            // shows as 2:05 and PM in separate views.
            String ampm = Utils.formatLocalDateString(scheduleDate, "a");
            String time = Utils.formatLocalDateString(scheduleDate, "h:mm");
            ((DailyActivityViewHolder) holder).ampm.setText(ampm);
            ((DailyActivityViewHolder) holder).time.setText(time);
            ((DailyActivityViewHolder) holder).title.setText(dailySchedule.getContent());

            ((DailyActivityViewHolder) holder).speakerLayout.removeAllViews();
            // The speaker views from any earlier bind were just removed because the holder may be
            // reused. Each speaker then adds a divider followed by its own view.
            if(dailySchedule.getSpeakers()!=null) {
                for(final Speaker speaker : dailySchedule.getSpeakers()) {
                    // Speakers with details get the full layout with avatar, arrow icon and tap
                    // handling; the rest get a name-only layout.
                    if(speaker.getSpeakerDetails()!=null) {
                        View speakerView = LayoutInflater.from(context).inflate(R.layout.item_activity_speaker, ((DailyActivityViewHolder) holder).speakerLayout, false);
                        TextView name = speakerView.findViewById(R.id.text_activity_speaker_name);
                        CircleImageView image = speakerView.findViewById(R.id.image_activity_speaker);
                        ImageView more = speakerView.findViewById(R.id.image_speaker_more);

                        // A 1dp divider with 12dp side margins goes above each speaker and is
                        // coloured to match the row's state.
                        View line = new View(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(1));
                        params.leftMargin = Utils.dpToPx(12);
                        params.rightMargin = Utils.dpToPx(12);
                        line.setLayoutParams(params);
                        // The divider, name and arrow switch to white variants on a current row so
                        // they stay visible on the green background.
                        if(scheduleStatus == CURRENT) {
                            line.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                            name.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                            more.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_enter_more_white));
                        } else {
                            line.setBackgroundColor(ContextCompat.getColor(context, R.color.line_color));
                            name.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
                            more.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_enter_more));
                        }
                        ((DailyActivityViewHolder) holder).speakerLayout.addView(line);

                        name.setText(speaker.getInfo());
                        // A placeholder shows until the avatar arrives, and the loaded image is
                        // cropped to a circle.
                        Glide.with(fragment).load(speaker.getSpeakerDetails().getAvatar())
                                .apply(RequestOptions.circleCropTransform())
                                .apply(RequestOptions.placeholderOf(R.drawable.ic_default_profile_image))
                                .into(image);
                        speakerView.setClickable(true);
                        // The speaker and dailySchedule are captured at bind time, so the tap
                        // reports the entry this view was built for.
                        speakerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When no listener was supplied, speaker taps do nothing.
                                if(listener!=null) {
                                    listener.onSpeakerClicked(speaker, dailySchedule);
                                }
                            }
                        });
                        ((DailyActivityViewHolder) holder).speakerLayout.addView(speakerView);
                    } else {
                        // Uses the same divider and colouring as the detailed speaker, but has no
                        // avatar, icon or click handling.
                        View basicSpeakerView = LayoutInflater.from(context).inflate(R.layout.item_activity_speaker_basic, ((DailyActivityViewHolder) holder).speakerLayout, false);
                        TextView name = basicSpeakerView.findViewById(R.id.text_activity_speaker_basic_name);

                        View line = new View(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(1));
                        params.leftMargin = Utils.dpToPx(12);
                        params.rightMargin = Utils.dpToPx(12);
                        line.setLayoutParams(params);
                        if(scheduleStatus == CURRENT) {
                            line.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                            name.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                        } else {
                            line.setBackgroundColor(ContextCompat.getColor(context, R.color.line_color));
                            name.setTextColor(ContextCompat.getColor(context, R.color.darkGrey));
                        }
                        ((DailyActivityViewHolder) holder).speakerLayout.addView(line);

                        name.setText(speaker.getInfo());
                        ((DailyActivityViewHolder) holder).speakerLayout.addView(basicSpeakerView);
                    }
                }
            }
        } else if(holder instanceof DailyBasicActivityViewHolder) {
            ((DailyBasicActivityViewHolder) holder).title.setText(dailySchedule.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return dailySchedules.size();
    }

    @Override
    public int getItemViewType(int position) {
        DailySchedule dailySchedule = dailySchedules.get(position);
        // A null date-time is the only test for a title-only row, and it must agree with the
        // instanceof split in onBindViewHolder.
        return (dailySchedule.getDateTime() == null) ? BASIC_ACTIVITY_VIEW : NORMAL_ACTIVITY_VIEW;
    }

    /**
     * Returns CURRENT only when now is strictly after the entry's start and strictly before the
     * next start. Now at or before the start gives FUTURE, and now at or past the next start gives
     * PAST. Example with a start of 09:00 and a next start of 10:30: now 10:00 gives CURRENT,
     * 11:00 gives PAST and 08:00 gives FUTURE.
     */
    private int getScheduleStatus(Date scheduleDate, Date nextScheduleDate) {
        int status = PAST;
        if(scheduleDate!=null && nextScheduleDate!=null) {
            // A Date is an instant, so reading it from a UTC calendar gives the current moment
            // regardless of zone.
            Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date currentDate = utcCal.getTime();
            if (currentDate.after(scheduleDate)) {
                if (currentDate.before(nextScheduleDate)) {
                    status = CURRENT;
                }
            } else {
                status = FUTURE;
            }
        }
        return status;
    }

    /**
     * Callback for speaker taps; it receives both the speaker and the schedule entry that speaker
     * belongs to.
     */
    public interface DailyActivityListener {
        public void onSpeakerClicked(Speaker speaker, DailySchedule dailySchedule);
    }

    /**
     * Finds the timed row's views once per inflated layout, so binding does no lookups.
     */
    private class DailyActivityViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mainLayout;
        private View dot;
        private View line;
        private TextView ampm;
        private TextView time;
        private TextView title;
        private LinearLayout speakerLayout;

        DailyActivityViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.activity_card_line);
            dot = itemView.findViewById(R.id.activity_dot);
            mainLayout = itemView.findViewById(R.id.layout_activity_main);
            speakerLayout = itemView.findViewById(R.id.layout_activity_speaker);
            ampm = itemView.findViewById(R.id.text_activity_ampm);
            time = itemView.findViewById(R.id.text_activity_time);
            title = itemView.findViewById(R.id.text_activity_title);
        }
    }

    /**
     * Title-only row for entries without a date-time.
     */
    private class DailyBasicActivityViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        DailyBasicActivityViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_activity_basic_title);
        }

    }
}
