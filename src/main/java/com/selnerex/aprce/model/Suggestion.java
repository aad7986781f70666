/*
 * Gson model pairing a title with a description, shaped like Link but with text instead of a URL;
 * both fields stay null when their keys are missing.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Titled suggestion of a visitor information entry.
 */
public class Suggestion implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
