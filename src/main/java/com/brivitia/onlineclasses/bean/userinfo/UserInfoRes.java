/*
 * Carries the user profile in data: a primitive studentId, text fields, and boxed sex and areaId.
 */
package com.brivitia.onlineclasses.bean.userinfo;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * The user profile (api/appUser/byUser). sex 0 male, 1 female; areaId may be null.
 */
public class UserInfoRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int studentId;
        /**
         * phoneNum and telephone are separate fields; nothing here ties one to the other.
         */
        private String phoneNum;
        private String nickname;
        private String imgPath;
        /**
         * Boxed, so null is a third state besides 0 and 1; a switch on it unboxes and throws
         * NullPointerException when null.
         */
        private Integer sex;
        private String signature;
        private String telephone;
        /**
         * Paired with areaName; unboxing areaId for a comparison needs a null check first.
         */
        private Integer areaId;
        private String areaName;

        public int getStudentId() {
            return studentId;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImgPath() {
            return imgPath;
        }

        public Integer getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        public String getTelephone() {
            return telephone;
        }

        public Integer getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
