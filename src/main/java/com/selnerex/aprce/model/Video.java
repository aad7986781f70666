/*
 * Gson model for one video. VideoPlayerActivity receives it whole as a Serializable extra and
 * plays getUrl(), while name, time and image_url are display fields.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Video entry; "url" is the stream the player plays.
 */
public class Video implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    /**
     * With a null url the player skips playback instead of failing.
     */
    @Expose
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
