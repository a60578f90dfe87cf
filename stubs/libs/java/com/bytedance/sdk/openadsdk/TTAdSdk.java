// Plain stand-in for the splash-ad SDK's TTAdSdk (com.bytedance.sdk.openadsdk) in this app: hands
// out an ad manager whose loads report that no ad came.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
