/*
 * Gson model for a sponsor: every Booth field plus logo_url, parsed inside SponsorType.sponsors.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sponsor booth, shown by its logo.
 */
public class Sponsor extends Booth implements Serializable {
    @Expose
    @SerializedName("logo_url")
    private String logoUrl;

    public String getLogoUrl() {
        return logoUrl;
    }
}
