/*
 * OkHttp interceptor that logs each request's method, URL, headers and body text, forwards the
 * request down the chain, then logs the status, elapsed time and full response body before
 * returning the response.
 */
package com.brivitia.onlineclasses.http;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoginLoggingInterceptor implements Interceptor {
    /**
     * Fallback charset, used whenever a body's content type declares none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = request.newBuilder().build();

        RequestBody requestBody = request.body();

        String requestBodyString = null;
        if (requestBody != null) {
            Buffer requestBuffer = new Buffer();
            // Serialises the request body into a separate buffer so it can be logged as text.
            requestBody.writeTo(requestBuffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            requestBodyString = requestBuffer.readString(charset);
        }
        LogUtils.v("发送请求\n" +
                        "method：%s\n" +
                        "url：%s\n" +
                        "headers: %s" +
                        "body：%s",
                request.method(), request.url(), request.headers(), requestBodyString);


        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // The measured time covers the rest of the chain, network included. For example, a
        // difference of 250,000,000 ns becomes 250.
        long timeMillis = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Pulls the entire body into the source's buffer, so every response, however large, is
        // held fully in memory at this point.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // If the declared charset is unsupported, the exception is printed and UTF-8 is kept.
            try {
                charset = contentType.charset(charset);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // 读取副本，避免消费掉原响应体
        String resp = buffer.clone().readString(charset);

        LogUtils.v("收到响应 %s%s %ss\n" +
                        "请求url：%s\n" +
                        "请求body：%s\n" +
                        "响应body：%s",
                response.code(),
                response.message(),
                timeMillis,
                response.request().url(),
                requestBodyString,
                resp);


        // The original response is returned, and its body is still readable because only a clone
        // of the buffer was consumed.
        return response;
    }
}
