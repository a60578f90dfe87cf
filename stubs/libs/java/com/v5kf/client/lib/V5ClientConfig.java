// Plain stand-in for the V5KF customer-service SDK's V5ClientConfig (com.v5kf) in this app: keeps
// the user details the app sets.
package com.v5kf.client.lib;

import android.content.Context;

public class V5ClientConfig {

    public static String FILE_PROVIDER;
    private static final V5ClientConfig INSTANCE = new V5ClientConfig();

    private String mNickname;
    private int mGender;
    private String mAvatar;
    private String mOpenId;
    private int mVip;

    public static V5ClientConfig getInstance(Context context) {
        return INSTANCE;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setVip(int vip) {
        mVip = vip;
    }
}
