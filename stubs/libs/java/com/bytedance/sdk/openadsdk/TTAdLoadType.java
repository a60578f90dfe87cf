// Plain stand-in for the splash-ad SDK's TTAdLoadType (com.bytedance.sdk.openadsdk) in this app.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    /**
     * Only PRELOAD exists here; the SDK's enum has more values.
     */
    PRELOAD
}
