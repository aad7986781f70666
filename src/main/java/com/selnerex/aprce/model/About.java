/*
 * Gson model for one About entry, with getters only, so values come from parsing alone. @Expose
 * marks every field for a Gson built to exclude unannotated fields; a default Gson ignores the
 * annotation, and any missing key leaves its field null.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * About entry; the social icons show only when both links are present.
 */
public class About implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("website")
    private String website;

    @Expose
    @SerializedName("facebook")
    private String facebook;

    @Expose
    @SerializedName("instagram")
    private String instagram;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }
}
