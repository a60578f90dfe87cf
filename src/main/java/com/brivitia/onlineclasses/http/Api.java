/*
 * Keeps one shared Retrofit and rebuilds it lazily. On every call, getRetrofit reads both system
 * properties and compares them with the pair remembered from the last build. It builds a new
 * client only when that pair differs. Because the method is synchronized, concurrent callers get
 * the same instance, and the three cached fields always change together.
 */
package com.brivitia.onlineclasses.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit. The base URL comes from the system property onlineclasses.api.baseUrl
 * (default https://api.classroom.example/startWk/). When the system property
 * onlineclasses.api.fixedHostsUrl is set (e.g. http://127.0.0.1:8080), a request for another host
 * than that one (the fixed outside hosts the code names) goes to its host and port, path and query
 * kept; unset, nothing is redirected. Both are read when the Retrofit is built; a new one is built
 * when either changes. Callbacks run on the main thread.
 */
public class Api {
    private static final String DEFAULT_BASE_URL = "https://api.classroom.example/startWk/";
    /**
     * Instances handed out earlier keep their old settings; only later calls see a rebuild.
     */
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;
    private static String retrofitFixedHostsUrl;

    /**
     * Every HTTP call site gets its Retrofit here, so a changed property takes effect on the next
     * request that is created.
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty("onlineclasses.api.baseUrl", DEFAULT_BASE_URL);
        String fixedHostsUrl = System.getProperty("onlineclasses.api.fixedHostsUrl");
        // Objects.equals is used because fixedHostsUrl may be null. baseUrl never is, thanks to
        // the default.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl) || !Objects.equals(fixedHostsUrl, retrofitFixedHostsUrl)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (fixedHostsUrl != null) {
                // HttpUrl.get throws on a malformed value, so getRetrofit then fails instead of
                // building a client.
                HttpUrl to = HttpUrl.get(fixedHostsUrl);
                builder.addInterceptor(chain -> {
                    HttpUrl url = chain.request().url();
                    // A request already aimed at the fixed host passes unchanged. Any other
                    // request keeps its path and query but takes the fixed URL's scheme, host and
                    // port. For example, with a fixed http URL on port 8080, an https request to
                    // another host on port 443 becomes an http request to the fixed host on port
                    // 8080.
                    return chain.proceed(url.host().equals(to.host()) ? chain.request() : chain.request().newBuilder()
                            .url(url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()).build());
                });
            }
            // Application interceptors run in the order they are added, so LoginLoggingInterceptor
            // sees the request after it has been redirected.
            OkHttpClient client = builder
                    .addInterceptor(new LoginLoggingInterceptor())
                    .build();
            // Replies are posted through this handler, which is why callers can update views
            // inside onResponse.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Retrofit's builder throws when the base URL does not end in a slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            // The settings are remembered only after a successful build, so a build that threw is
            // retried on the next call.
            retrofitBaseUrl = baseUrl;
            retrofitFixedHostsUrl = fixedHostsUrl;
        }
        return retrofit;
    }
}
