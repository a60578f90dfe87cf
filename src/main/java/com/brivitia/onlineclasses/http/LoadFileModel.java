/*
 * Downloads a file asynchronously. Each call builds a fresh Retrofit client whose OkHttp builder
 * is passed through ProgressManager so download progress can be observed, then enqueues the
 * request.
 */
package com.brivitia.onlineclasses.http;

import android.text.TextUtils;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoadFileModel {

    public static void loadPdfFile(String url,Callback<ResponseBody> callback){
        LoadFileApi api = new Retrofit.Builder()
                .baseUrl("https://www.classes.example/startWk/")
                .client(ProgressManager.getInstance().with(new OkHttpClient.Builder())
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(LoadFileApi.class);

        // With a null or empty URL nothing is enqueued, so the callback never fires.
        if (!TextUtils.isEmpty(url)){
            Call<ResponseBody> call = api.loadPdfFile(url);
            call.enqueue(callback);
        }
    }
}
