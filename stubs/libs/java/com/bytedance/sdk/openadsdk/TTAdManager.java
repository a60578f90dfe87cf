// Plain stand-in for the splash-ad SDK's TTAdManager (com.bytedance.sdk.openadsdk) in this app.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /**
     * The context is ignored here.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
