// Plain stand-in for the V5KF customer-service SDK's V5ClientAgent (com.v5kf) in this app: init
// reports success without contacting a service, and the chat screen is replaced by a Toast saying
// that the online customer service is not available.
package com.v5kf.client.lib;

import android.content.Context;
import android.widget.Toast;

import com.v5kf.client.lib.callback.V5InitCallback;

public class V5ClientAgent {

    private static final V5ClientAgent INSTANCE = new V5ClientAgent();

    public static void init(Context context, String siteId, String appId, V5InitCallback callback) {
        callback.onSuccess("stand-in");
    }

    public static V5ClientAgent getInstance() {
        return INSTANCE;
    }

    public void startV5ChatActivity(Context context) {
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
