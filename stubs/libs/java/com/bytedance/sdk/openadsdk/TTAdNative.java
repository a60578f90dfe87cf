// Plain stand-in for the splash-ad SDK's TTAdNative (com.bytedance.sdk.openadsdk) in this app:
// loadSplashAd reports on the main thread, through onSplashLoadFail, that no ad came.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface CSJSplashAdListener {

        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /**
     * The slot and timeout are ignored; the failure is posted at once, with no load attempted.
     */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onSplashLoadFail(new CSJAdError("no ad: this build has no ad SDK")));
    }
}
