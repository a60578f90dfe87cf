/*
 * Profile fields parsed from the user-info reply. Each value is exposed only through a getter.
 */
package com.brivitia.onlineclasses.bean.wx;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * WeChat user info (sns/userinfo). sex 1 male, 2 female.
 */
public class WxUserInfoRes extends BaseRes {

    private String nickname;
    private String headimgurl;
    /**
     * Reads 0 when the reply leaves sex out.
     */
    private int sex;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }
}
