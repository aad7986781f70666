package com.selnerex.aprce.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of every server answer: "error" is null on success, and "message" tells what went wrong.
 */
public class AprceResponse implements Serializable {
    @Expose
    @SerializedName("error")
    private String error;

    @Expose
    @SerializedName("message")
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
