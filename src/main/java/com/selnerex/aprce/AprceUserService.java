/*
 * Retrofit endpoints for the user account. Login posts the user name and a uid as form fields.
 * Logout, profile fetch and profile edit send the session token in a "token" header. The profile
 * photo is fetched by numeric user id, without a token.
 */
package com.selnerex.aprce;

import com.selnerex.aprce.model.AprceLoginResponse;
import com.selnerex.aprce.model.AprceResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface AprceUserService {
    @FormUrlEncoded
    @POST("login")
    Call<AprceLoginResponse> login(@Field("login") String userName, @Field("uid") String uid);

    @POST("logout")
    Call<AprceResponse> logout(@Header("token") String token);

    /**
     * Sends the photo, the text fields and a "_method" value as separate multipart parts; the
     * unnamed file part carries its own form name.
     */
    @Multipart
    @POST("users/profile")
    Call<AprceLoginResponse> editProfile(@Header("token") String token,
                                         @Part MultipartBody.Part file,
                                         @Part("first_name") RequestBody first_name,
                                         @Part("last_name") RequestBody last_name,
                                         @Part("email") RequestBody email,
                                         @Part("contact") RequestBody contact,
                                         @Part("_method") RequestBody method);

    /**
     * Returns the raw body, so the caller reads the image bytes itself.
     */
    @GET("users/{id}/profile/photo")
    Call<ResponseBody> getProfilePhoto(@Path("id") int id);

    @GET("users/profile/")
    Call<AprceLoginResponse> getProfile(@Header("token") String token);
}
