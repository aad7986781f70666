/*
 * Plays one video from the launching intent in a VideoView with an attached MediaController,
 * starting playback right after the URI is set while the view prepares it.
 */
package com.selnerex.aprce.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selnerex.aprce.R;
import com.selnerex.aprce.model.Video;

/**
 * Plays the Video passed as VideoKey, with the standard media controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Video video = (Video) getIntent().getSerializableExtra("VideoKey");
        VideoView videoView = (VideoView) findViewById(R.id.videoview_player);
        videoView.setMediaController(new MediaController(this));
        // Without a Video extra or a URL, the player is left empty instead of failing on a null
        // parse.
        if (video != null && video.getUrl() != null) {
            videoView.setVideoURI(Uri.parse(video.getUrl()));
            videoView.start();
        }
    }
}
