/*
 * Response model for banners, nested under data; each row holds an image path, a remark, and the
 * infoType, infoId, infoName and thirdId of its target.
 */
package com.brivitia.onlineclasses.bean.banner;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Banners (api/inform/list). infoType: 0 article, 1 class, 2 information, 3 examination, 4 ranking.
 */
public class BannerListRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String imgPath;
            private String remark;
            /**
             * A primitive int, so a missing type reads as 0, the article value.
             */
            private int infoType;
            /**
             * Integer, so an absent id is null rather than 0; thirdId below is an int and reads 0
             * when absent.
             */
            private Integer infoId;
            private String infoName;
            private int thirdId;

            public String getImgPath() {
                return imgPath;
            }

            public String getRemark() {
                return remark;
            }

            public int getInfoType() {
                return infoType;
            }

            public Integer getInfoId() {
                return infoId;
            }

            public String getInfoName() {
                return infoName;
            }

            public int getThirdId() {
                return thirdId;
            }
        }
    }
}
