/*
 * Gson model grouping sponsors under one type label; Exhibition holds a list of these, so sponsors
 * are reached only through their group.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Sponsor group, such as "Gold Sponsors".
 */
public class SponsorType implements Serializable {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("sponsors")
    private List<Sponsor> sponsors;

    public String getType() {
        return type;
    }

    public List<Sponsor> getSponsors() {
        return sponsors;
    }
}
