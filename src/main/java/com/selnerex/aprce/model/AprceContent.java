package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" of a content answer: only the part that was asked for is filled.
 */
public class AprceContent implements Serializable {
    @Expose
    @SerializedName("schedules")
    private List<Schedule> schedules;

    @Expose
    @SerializedName("exhibition")
    private Exhibition exhibition;

    @Expose
    @SerializedName("gallery")
    private Gallery gallery;

    public List<Schedule> getSchedules() {
        return schedules;
    }

    public Exhibition getExhibition() {
        return exhibition;
    }

    public Gallery getGallery() {
        return gallery;
    }
}
