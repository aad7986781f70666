/*
 * Gson model for a conference day whose sessions sit in dailySchedules, each a DailySchedule with
 * its own time. date is kept as raw text and nothing here parses it. Both DefaultBase and
 * AprceContent hold lists of it.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One conference day: its date, tab title and sessions.
 */
public class Schedule implements Serializable {
    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("daily_schedules")
    private List<DailySchedule> dailySchedules;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public List<DailySchedule> getDailySchedules() {
        return dailySchedules;
    }
}
