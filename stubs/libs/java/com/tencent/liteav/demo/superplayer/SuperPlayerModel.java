// Plain stand-in for the SuperPlayer video module's SuperPlayerModel
// (com.tencent.liteav.demo.superplayer) in this app: what to play.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {

    public String url;
    public String title;
}
