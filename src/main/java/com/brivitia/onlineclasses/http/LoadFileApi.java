/*
 * Retrofit endpoints for fetching the latest app version by type and for downloading a file from a
 * caller-supplied URL.
 */
package com.brivitia.onlineclasses.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LoadFileApi {


    /**
     * 获取app最新版本
     */
    @FormUrlEncoded
    @POST("app/version/getVersion")
    Call<ResponseBody> getVersion(@Field("versionType") String appType);


    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);


}
