// Plain stand-in for the splash-ad SDK's CSJAdError (com.bytedance.sdk.openadsdk) in this app.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

    private final String mMsg;

    public CSJAdError(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
