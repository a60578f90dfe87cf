package com.brivitia.onlineclasses.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit. The base URL comes from the system property onlineclasses.api.baseUrl
 * (default https://api.classroom.example/startWk/) and is read when the Retrofit is built; a new
 * one is built when the property changes. Callbacks run on the main thread.
 */
public class Api {
    private static final String DEFAULT_BASE_URL = "https://api.classroom.example/startWk/";
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty("onlineclasses.api.baseUrl", DEFAULT_BASE_URL);
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LoginLoggingInterceptor())
                    .build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
