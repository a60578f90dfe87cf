/*
 * Two Glide entry points. loadImage fetches asynchronously into an ImageView at full resolution
 * with a disk cache the caller chooses. load blocks the calling thread until the bitmap is ready
 * and returns null on empty input or any failure, so it belongs on a worker thread such as
 * DataService's.
 */
package com.brivitia.onlineclasses.activity.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载辅助类。
 */
public class ImageLoadHelper {

    /**
     * 加载图片
     *
     * @param context       上下文
     * @param url           加载地址
     * @param imageView     图片控件
     * @param cacheStrategy 缓存策略,具体参照{@link DiskCacheStrategy}
     */
    public static void loadImage(Context context, String url,
                                 ImageView imageView,
                                 DiskCacheStrategy cacheStrategy) {

        // A missing context, view or URL makes the call do nothing.
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(cacheStrategy)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565);
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .timeout(60 * 1000);

        requestBuilder.into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param url     加载地址
     * @return 返回结果
     */
    public static Bitmap load(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url))
            return null;

        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
