/*
 * Gson model for the user, carrying id, uid and token together with the profile fields. Name,
 * email and contact have setters, so a form can change them on a loaded instance. id, uid, token,
 * company and position are set only by parsing. The photo Uri is transient, so Gson and Java
 * serialization both skip it. The User can then pass through a Serializable intent extra, since
 * android.net.Uri is Parcelable, not Serializable, but the photo is dropped on the way.
 */
package com.selnerex.aprce.model;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Logged-in user as the server sends it; the token travels in the same object.
 */
public class User implements Serializable {
    /**
     * Primitive int, so a missing id reads as 0.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("contact")
    private String contact;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("position")
    private String position;

    /**
     * Set only on the edit screen for a newly cropped photo; never stored or sent as JSON.
     */
    private transient Uri profilePictureUri;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public Uri getProfilePictureUri() {
        return profilePictureUri;
    }

    /**
     * Gson never fills this transient field, so a newly parsed User always returns null here until
     * this setter runs.
     */
    public void setProfilePictureUri(Uri profilePictureUri) {
        this.profilePictureUri = profilePictureUri;
    }
}
