/*
 * Gson model for the exhibition section, nesting sponsors inside SponsorType groups and listing
 * exhibitors flat. It is used by both DefaultBase and AprceContent, so bundled and fetched data
 * parse into the same objects.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Exhibition hall: floor plan, sponsors by type and exhibitors.
 */
public class Exhibition implements Serializable {
    /**
     * Null when the key is absent.
     */
    @Expose
    @SerializedName("floor_plan_url")
    private String floorPlanUrl;

    @Expose
    @SerializedName("sponsor_types")
    private List<SponsorType> sponsorTypes;

    @Expose
    @SerializedName("exhibitors")
    private List<Exhibitor> exhibitors;

    public String getFloorPlanUrl() {
        return floorPlanUrl;
    }

    public List<SponsorType> getSponsorTypes() {
        return sponsorTypes;
    }

    public List<Exhibitor> getExhibitors() {
        return exhibitors;
    }
}
