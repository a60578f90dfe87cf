/*
 * Carries, inside data, a token string and a userInfo object holding the student id and phone
 * number. Readers chain getData().getUserInfo() and should check each step for null, since nothing
 * here assigns them.
 */
package com.brivitia.onlineclasses.bean.login;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Answer of the WeChat phone binding: the token and the user.
 */
public class BindPhoneRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String XNideUserToken;
        private UserInfoBean userInfo;

        public String getXNideUserToken() {
            return XNideUserToken;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
            /**
             * Primitive, so it reads 0 when never assigned.
             */
            private int studentId;
            private String phoneNum;

            public int getStudentId() {
                return studentId;
            }

            public String getPhoneNum() {
                return phoneNum;
            }
        }
    }
}
