// Plain stand-in for the SuperPlayer video module's SuperPlayerDef
// (com.tencent.liteav.demo.superplayer) in this app: the player modes the app switches between.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {

    /**
     * There are only two modes here; the SuperPlayer module's PlayerMode also has FLOAT for its
     * floating window.
     */
    public enum PlayerMode {
        WINDOW,
        FULLSCREEN
    }
}
