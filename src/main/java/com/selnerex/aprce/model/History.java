/*
 * Gson model for one entry of SpeakerDetails.histories; the date stays a display string and is
 * never parsed here, so its format is whatever the JSON holds.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of a speaker's history, dated like "12 Mar 2018".
 */
public class History implements Serializable {
    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("description")
    private String description;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
