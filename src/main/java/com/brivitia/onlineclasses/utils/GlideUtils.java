/*
 * Wraps one Glide call behind a guard; contexts that are not activities, such as the application,
 * go straight through.
 */
package com.brivitia.onlineclasses.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a full image URL into a view.
 */
public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        // A reply can arrive after its screen has closed, and Glide refuses a destroyed activity.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // The load is tied to the context's lifecycle, so it stops when that screen goes away.
        Glide.with(context).load(url).into(imageView);
    }
}
