// Plain stand-in for the Meiqia customer-service SDK's MQIntentBuilder (com.meiqia) in this app:
// build() returns an Intent for the stand-in chat screen MQConversationActivity, carrying the
// customized id and the client info as extras.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {

    private final Intent mIntent;

    public MQIntentBuilder(Context context) {
        mIntent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        mIntent.putExtra("customizedId", customizedId);
        return this;
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        mIntent.putExtra("clientInfo", clientInfo);
        return this;
    }

    /**
     * Here this only adds an extra that the chat screen never reads; nothing is sent to Meiqia.
     */
    public MQIntentBuilder updateClientInfo(HashMap<String, String> clientInfo) {
        mIntent.putExtra("updateClientInfo", clientInfo);
        return this;
    }

    public Intent build() {
        return mIntent;
    }
}
