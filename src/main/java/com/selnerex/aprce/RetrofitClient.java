package com.selnerex.aprce;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for the conference server. The base URL is read from the
 * "aprce.baseUrl" system property on every call, so it can point at another server.
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "aprce.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Callbacks run on the main thread, where the callers touch their views.
     */
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    public static Retrofit getInstance() {
        return getCustomConverterInstance(new Gson());
    }

    public static Retrofit getCustomConverterInstance(Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(httpClient)
                .callbackExecutor(mainThreadExecutor)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
