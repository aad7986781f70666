/*
 * Gson model holding photo albums and videos; each Photo carries a List<String> of image URLs, the
 * same shape GalleryViewerActivity reads from its intent.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Photo albums and videos.
 */
public class Gallery implements Serializable {
    @Expose
    @SerializedName("photos")
    private List<Photo> photos;

    @Expose
    @SerializedName("videos")
    private List<Video> videos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
