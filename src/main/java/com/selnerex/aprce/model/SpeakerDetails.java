/*
 * Gson model for a speaker's full profile, with dated History entries in histories. name, position
 * and avatar use the same keys as Committee, but the two classes share no base type.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Speaker profile shown on the speaker page.
 */
public class SpeakerDetails implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("position")
    private String position;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("about")
    private String about;

    @Expose
    @SerializedName("histories")
    private List<History> histories;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAbout() {
        return about;
    }

    public List<History> getHistories() {
        return histories;
    }
}
