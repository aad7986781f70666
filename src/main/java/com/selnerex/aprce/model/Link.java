/*
 * Gson model pairing a title with a URL; the key weblink maps to the field of the same name, and
 * both values stay null if their keys are absent.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Titled web link of a visitor information entry.
 */
public class Link implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("weblink")
    private String weblink;

    public String getTitle() {
        return title;
    }

    public String getWeblink() {
        return weblink;
    }
}
