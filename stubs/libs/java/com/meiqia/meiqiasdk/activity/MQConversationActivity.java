// Plain stand-in for the Meiqia customer-service SDK's chat screen (com.meiqia) in this app: says
// that the online customer service is not available in this build.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {

    /**
     * Extras set by MQIntentBuilder are never read here, and no conversation is opened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText("在线客服暂不可用");
        setContentView(tv);
    }
}
