/*
 * Response model listing, for each slideshowType, a showOrNot value.
 */
package com.brivitia.onlineclasses.bean.banner;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Which banner blocks are shown.
 */
public class BannerSettingRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        /**
         * Both are int, so a row missing either key reads as 0.
         */
        private int slideshowType;
        private int showOrNot;

        public int getSlideshowType() {
            return slideshowType;
        }

        public int getShowOrNot() {
            return showOrNot;
        }
    }
}
