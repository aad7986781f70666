/*
 * Retrofit endpoints that fetch the guest schedule, exhibition and gallery content, each as an
 * AprceContentResponse with no parameters or headers.
 */
package com.selnerex.aprce;

import com.selnerex.aprce.model.AprceContentResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AprceContentService {
    @GET("guest/schedule")
    Call<AprceContentResponse> getSchedule();

    @GET("guest/exhibition")
    Call<AprceContentResponse> getExhibition();

    @GET("guest/gallery")
    Call<AprceContentResponse> getGallery();
}
