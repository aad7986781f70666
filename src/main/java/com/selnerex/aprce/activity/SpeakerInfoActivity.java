/*
 * Shows one speaker and the session they present, both passed as Serializable intent extras under
 * SPEAKER_KEY and DAILY_SCHEDULE_KEY. When a speaker is present, its avatar, name and position are
 * filled in, along with an inflated about block that has an optional history list. When a schedule
 * is present, its time and title are filled in. Either extra may be missing, and that part of the
 * screen then stays as the layout defines it.
 */
package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.adapter.SpeakerHistoryAdapter;
import com.selnerex.aprce.model.DailySchedule;
import com.selnerex.aprce.model.History;
import com.selnerex.aprce.model.Speaker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

public class SpeakerInfoActivity extends BaseAppCompatActivity {

    /**
     * Keys that callers use for the intent extras when starting this screen.
     */
    public static final String SPEAKER_KEY = "SpeakerKey";
    public static final String DAILY_SCHEDULE_KEY = "DailyScheduleKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speaker_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_speaker_info);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Speaker speaker = (Speaker) getIntent().getSerializableExtra(SPEAKER_KEY);
        DailySchedule dailySchedule = (DailySchedule) getIntent().getSerializableExtra(DAILY_SCHEDULE_KEY);

        CircleImageView avatarImageView = (CircleImageView) findViewById(R.id.image_speaker_info_avatar);
        TextView nameText = (TextView) findViewById(R.id.text_speaker_info_name);
        TextView positionText = (TextView) findViewById(R.id.text_speaker_info_position);
        TextView ampmText = (TextView) findViewById(R.id.text_speaker_info_ampm);
        TextView timeText = (TextView) findViewById(R.id.text_speaker_info_time);
        TextView titleText = (TextView) findViewById(R.id.text_speaker_info_title);
        LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.layout_speaker_info_about);

        if(speaker != null){
            // The avatar is cropped to a circle, and the default profile drawable shows while it
            // loads.
            Glide.with(SpeakerInfoActivity.this)
                    .load(speaker.getSpeakerDetails().getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_default_profile_image))
                    .into(avatarImageView);

            nameText.setText(speaker.getSpeakerDetails().getName());
            positionText.setText(speaker.getSpeakerDetails().getPosition());

            // Inflated without attaching so it can be filled in first and then added to
            // aboutLayout at the end.
            View aboutView = getLayoutInflater().inflate(R.layout.item_about_us, aboutLayout, false);
            TextView aboutTitle = (TextView) aboutView.findViewById(R.id.text_item_about_us_title);
            TextView contentText = (TextView) aboutView.findViewById(R.id.text_item_about_us_content);
            RecyclerView historyRecyclerView = (RecyclerView) aboutView.findViewById(R.id.recyclerview_item_about_us);
            aboutTitle.setText(getString(R.string.about));

            String about = speaker.getSpeakerDetails().getAbout();
            // A null or empty about text leaves the content view as the layout sets it.
            if(about != null && !about.isEmpty()){
                contentText.setText(about);
            }

            List<History> historyList = speaker.getSpeakerDetails().getHistories();
            // The history list is shown only when it has at least one entry; otherwise GONE
            // removes it from the layout.
            if(historyList != null && !historyList.isEmpty()){
                historyRecyclerView.setVisibility(View.VISIBLE);

                SpeakerHistoryAdapter historyAdapter = new SpeakerHistoryAdapter(SpeakerInfoActivity.this, historyList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(SpeakerInfoActivity.this);

                historyRecyclerView.setAdapter(historyAdapter);
                historyRecyclerView.setLayoutManager(layoutManager);
                ViewCompat.setNestedScrollingEnabled(historyRecyclerView, false);
            }else{
                historyRecyclerView.setVisibility(View.GONE);
            }

            aboutLayout.addView(aboutView);

        }

        if (dailySchedule != null){
            // The stored time is parsed with the default pattern as a UTC date. Pattern "a" gives
            // the AM/PM marker and "h:mm" a 12-hour time, so 14:05 shows as PM and 2:05.
            Date scheduleDate = Utils.getUtcDateFromDateString(dailySchedule.getDateTime(), Utils.DEFAULT_DATE_TIME_FORMAT);
            ampmText.setText(Utils.formatLocalDateString(scheduleDate, "a"));
            timeText.setText(Utils.formatLocalDateString(scheduleDate, "h:mm"));
            titleText.setText(dailySchedule.getContent());
        }

    }

    @Override
    protected void onPause() {
        // Pauses Glide only when finishing, as in the other activities.
        if(isFinishing()){
            Glide.with(SpeakerInfoActivity.this).pauseRequestsRecursive();
        }
        super.onPause();
    }
}
