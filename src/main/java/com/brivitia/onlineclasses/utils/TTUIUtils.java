/*
 * Thin delegates to UIUtil for the screen width in pixels or dp, the screen height as UIUtil
 * reports it, and a pixel-to-dp conversion, all read through the given Context.
 */
package com.brivitia.onlineclasses.utils;

import android.content.Context;

/**
 * Screen sizes for the splash ad request.
 */
public class TTUIUtils {

    /**
     * The pixel width from UIUtil.getScreenWidth goes through the same UIUtil.px2dp that px2dip
     * uses, so both give matching dp values.
     */
    public static float getScreenWidthDp(Context context) {
        return UIUtil.px2dp(context, UIUtil.getScreenWidth(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return UIUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return UIUtil.getScreenHeight(context);
    }

    public static float px2dip(Context context, float px) {
        return UIUtil.px2dp(context, px);
    }
}
