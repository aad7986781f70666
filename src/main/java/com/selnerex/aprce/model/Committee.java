/*
 * Gson model for one committee member, read-only once parsed; avatar is kept as the raw string the
 * JSON gives, and any missing key is left null.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Committee member.
 */
public class Committee implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("position")
    private String position;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getAvatar() {
        return avatar;
    }
}
