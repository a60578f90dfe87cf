// Plain stand-in for the Pgyer app-distribution SDK (com.pgyer.pgyersdk) in this app: start()
// does nothing.
package com.pgyer.pgyersdk;

import android.content.Context;

public class PgyerSDKManager {

    public static class Init {

        public Init setContext(Context context) {
            return this;
        }

        public void start() {
        }
    }
}
