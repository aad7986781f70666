/*
 * Serializable Gson model for one speaker entry, pairing an info string with the speaker's
 * details, which are read from the JSON key "speaker".
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Speaker implements Serializable {
    @Expose
    @SerializedName("info")
    private String info;

    @Expose
    @SerializedName("speaker")
    private SpeakerDetails speakerDetails;

    public SpeakerDetails getSpeakerDetails() {
        return speakerDetails;
    }

    public void setSpeakerDetails(SpeakerDetails speakerDetails) {
        this.speakerDetails = speakerDetails;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
