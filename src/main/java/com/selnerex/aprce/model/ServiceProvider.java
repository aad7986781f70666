/*
 * Gson model for a service provider with its contact details and people. Most fields are strings
 * or lists left null when absent. lat and lon are primitive doubles, so a missing coordinate
 * cannot be told apart from a real 0.0. Contact people nest as ContactPerson objects.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Service provider; lat and lon are 0 when the address has no coordinates.
 */
public class ServiceProvider implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * A separate key from name, filled only when the JSON sends short_name.
     */
    @Expose
    @SerializedName("short_name")
    private String shortName;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("logo_url")
    private String logoUrl;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Gson skips both an absent key and an explicit JSON null for a primitive, leaving the default
     * 0.0.
     */
    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lon")
    private double lon;

    @Expose
    @SerializedName("website")
    private String website;

    @Expose
    @SerializedName("tels")
    private List<String> tels;

    /**
     * The key is fax_number here, whereas Booth uses fax, so the two models do not read each
     * other's JSON.
     */
    @Expose
    @SerializedName("fax_number")
    private String faxNumber;

    /**
     * A single string, unlike the emails list in Booth.
     */
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("contact_persons")
    private List<ContactPerson> contactPersons;

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getType() {
        return type;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getWebsite() {
        return website;
    }

    public List<String> getTels() {
        return tels;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public String getEmail() {
        return email;
    }

    public List<ContactPerson> getContactPersons() {
        return contactPersons;
    }
}
