/*
 * Gson model for one home slider banner. getWebsite() returns null when the JSON lacks the key, so
 * callers test it before opening a link.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Home slider banner; the website is optional.
 */
public class HomeBanner implements Serializable {
    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("website")
    private String website;

    public String getImage() {
        return image;
    }

    public String getWebsite() {
        return website;
    }
}
