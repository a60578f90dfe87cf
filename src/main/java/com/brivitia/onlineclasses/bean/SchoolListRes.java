/*
 * Response model for the home page school cards: each row carries an id, two names, a logo image
 * and two background values.
 */
package com.brivitia.onlineclasses.bean;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * School cards of the home page. The background colours are "#RRGGBB" texts.
 */
public class SchoolListRes extends BaseRes {

    /**
     * Has no setter, so the list is filled only when the response is parsed.
     */
    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int id;
        private String schoolName;
        private String englishName;
        private String logoImg;
        /**
         * Unlike the other row fields, the two background values have setters, so a screen can
         * replace them after parsing.
         */
        private String backgroundImg;
        private String backgroundImg2;

        public int getId() {
            return id;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getLogoImg() {
            return logoImg;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        public String getBackgroundImg2() {
            return backgroundImg2;
        }

        public void setBackgroundImg2(String backgroundImg2) {
            this.backgroundImg2 = backgroundImg2;
        }
    }
}
