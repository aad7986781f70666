package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Exhibitor booth, which may have a Facebook page.
 */
public class Exhibitor extends Booth implements Serializable {
    @Expose
    @SerializedName("facebook")
    private String facebook;

    public String getFacebook() {
        return facebook;
    }
}
