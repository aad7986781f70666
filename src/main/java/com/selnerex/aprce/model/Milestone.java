/*
 * Gson model for a milestone card. year is kept as a string, while attendance_count is a primitive
 * int, so a missing count reads as 0 instead of null. image_url maps to imageURL.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Milestone card.
 */
public class Milestone implements Serializable {
    @Expose
    @SerializedName("year")
    private String year;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("attendance_count")
    private int attendanceCount;

    @Expose
    @SerializedName("image_url")
    private String imageURL;

    public String getYear() {
        return year;
    }

    public String getTitle() {
        return title;
    }

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public String getImageURL() {
        return imageURL;
    }
}
