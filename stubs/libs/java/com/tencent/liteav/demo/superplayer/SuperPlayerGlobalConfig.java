// Plain stand-in for the SuperPlayer video module's SuperPlayerGlobalConfig
// (com.tencent.liteav.demo.superplayer) in this app: the shared settings the app writes.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerGlobalConfig {

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public int maxCacheItem;
    public boolean enableHWAcceleration = true;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
