/*
 * Gson model for a photo album. images is a List<String> of URLs, matching the list
 * GalleryViewerActivity reads from its PhotoListTag extra, and it is null when the key is missing.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Photo album: its title, thumbnail and image URLs.
 */
public class Photo implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("images")
    private List<String> images;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<String> getImages() {
        return images;
    }
}
