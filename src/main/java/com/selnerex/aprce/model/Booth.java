/*
 * Gson model for the fields sponsors and exhibitors share; Sponsor and Exhibitor extend it and
 * each add one field. The JSON key booth_number maps to boothNumber through @SerializedName. Any
 * key absent from the JSON leaves its field null.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Details shared by sponsors and exhibitors.
 */
public class Booth implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("booth_number")
    private String boothNumber;

    /**
     * Several numbers per booth; null when the key is missing, so callers check before iterating.
     */
    @Expose
    @SerializedName("tels")
    private List<String> tels;

    @Expose
    @SerializedName("fax")
    private String fax;

    @Expose
    @SerializedName("website")
    private String website;

    @Expose
    @SerializedName("emails")
    private List<String> emails;

    @Expose
    @SerializedName("about")
    private String about;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBoothNumber() {
        return boothNumber;
    }

    public List<String> getTels() {
        return tels;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getAbout() {
        return about;
    }
}
