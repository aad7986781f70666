package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One session; "date_time" is a UTC "yyyy-MM-dd HH:mm:ss" string, or null for an untimed entry.
 */
public class DailySchedule implements Serializable {
    @Expose
    @SerializedName("date_time")
    private String dateTime;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("speakers")
    private List<Speaker> speakers;

    public String getDateTime() {
        return dateTime;
    }

    public String getContent() {
        return content;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }
}
