/*
 * Response model for a category page's banners: a flat rows list with no data wrapper, unlike
 * BannerListRes.
 */
package com.brivitia.onlineclasses.bean.banner;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Banners of a category page.
 */
public class CategoryBannerListRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int id;
        private String imgPath;
        private String remark;
        /**
         * Like BannerListRes rows but with an id and no infoId; all numbers are int, so missing
         * keys read as 0.
         */
        private int infoType;
        private String infoName;
        private int thirdId;

        public int getId() {
            return id;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getRemark() {
            return remark;
        }

        public int getInfoType() {
            return infoType;
        }

        public String getInfoName() {
            return infoName;
        }

        public int getThirdId() {
            return thirdId;
        }
    }
}
