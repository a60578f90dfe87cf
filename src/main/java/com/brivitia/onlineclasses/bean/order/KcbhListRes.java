/*
 * Holds data directly as a list of name and image pairs. An entry has no id, so entries can be
 * shown but not looked up by key.
 */
package com.brivitia.onlineclasses.bean.order;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Bonus classes bundled with a class.
 */
public class KcbhListRes extends BaseRes {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String courseName;
        private String imgPath;

        public String getCourseName() {
            return courseName;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
