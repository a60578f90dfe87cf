package com.brivitia.onlineclasses.constant;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Values shared across the app.
 */
public class ConstantValue {
    /**
     * Set up by MyApplication / MainActivity once the privacy agreement is accepted; this class
     * never creates it.
     */
    public static IWXAPI wx_api;

    /**
     * Center-cropped images with 20px rounded corners.
     */
    public static RequestOptions roundOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20));
}
