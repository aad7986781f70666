/*
 * Gson model for the whole content document, with one list or object per top-level key.
 * setScheduleList is the only setter, so an instance built by hand holds just its schedules and
 * every other getter returns null. Readers of such a copy must expect null everywhere except
 * getScheduleList. Exhibition and Gallery are the same types AprceContent uses, so parsing either
 * source yields the same objects.
 */
package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Whole bundled content (assets/APRCE_default.json); the schedule cache stores one holding only the schedule list.
 */
public class DefaultBase implements Serializable {
    @Expose
    @SerializedName("schedules")
    private List<Schedule> scheduleList;

    @Expose
    @SerializedName("about")
    private List<About> aboutList;

    @Expose
    @SerializedName("committee")
    private List<Committee> committeeList;

    @Expose
    @SerializedName("milestones")
    private List<Milestone> milestoneList;

    @Expose
    @SerializedName("home_banners")
    private List<HomeBanner> homeBanners;

    @Expose
    @SerializedName("exhibition")
    private Exhibition exhibition;

    @Expose
    @SerializedName("gallery")
    private Gallery gallery;

    @Expose
    @SerializedName("service_providers")
    private List<ServiceProvider> serviceProviders;

    @Expose
    @SerializedName("place_of_interests")
    private List<PlaceOfInterest> placeOfInterests;

    @Expose
    @SerializedName("visitor_infos")
    private List<VisitorInfo> visitorInfos;

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    /**
     * Replaces the list reference without copying it.
     */
    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public List<About> getAboutList() {
        return aboutList;
    }

    public List<Committee> getCommitteeList() {
        return committeeList;
    }

    public List<Milestone> getMilestoneList() {
        return milestoneList;
    }

    public List<HomeBanner> getHomeBanners() {
        return homeBanners;
    }

    public Exhibition getExhibition() {
        return exhibition;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public List<ServiceProvider> getServiceProviders() {
        return serviceProviders;
    }

    public List<PlaceOfInterest> getPlaceOfInterests() {
        return placeOfInterests;
    }

    public List<VisitorInfo> getVisitorInfos() {
        return visitorInfos;
    }
}
