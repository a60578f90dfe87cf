// Plain stand-in for Bugly (com.tencent.bugly) in this app, instead of the served artifact: its
// Android-only native code cannot run under Robolectric. init() does nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}
