/*
 * Gson-mapped visitor information entry with a title, a description and optional lists of
 * suggestions and links, read only through getters.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Visitor information entry; links win over suggestions, and neither gives a plain entry.
 */
public class VisitorInfo implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Gson leaves a list field null when its key is missing from the JSON, so callers of
     * getSuggestions and getLinks must check for null before iterating.
     */
    @Expose
    @SerializedName("suggestions")
    private List<Suggestion> suggestions;

    @Expose
    @SerializedName("links")
    private List<Link> links;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public List<Link> getLinks() {
        return links;
    }
}
