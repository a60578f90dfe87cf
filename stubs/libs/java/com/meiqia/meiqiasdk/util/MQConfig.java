// Plain stand-in for the Meiqia customer-service SDK's MQConfig (com.meiqia) in this app: init
// contacts no service and reports success at once.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {

    /**
     * The context and app key are ignored here.
     */
    public static void init(Context context, String appKey, OnInitCallback callback) {
        callback.onSuccess("stand-in-client");
    }
}
