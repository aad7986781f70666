package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the guest content calls; "data" holds the part that was asked for.
 */
public class AprceContentResponse extends AprceResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private AprceContent data;

    public AprceContent getData() {
        return data;
    }
}
