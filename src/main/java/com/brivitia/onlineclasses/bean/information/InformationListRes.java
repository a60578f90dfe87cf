/*
 * Wraps a news list in a data object, so readers call getData().getRows(). Each row carries a
 * title, a body text, an image path, a label and a creation time. No field has a setter here.
 */
package com.brivitia.onlineclasses.bean.information;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * News list. information is the item id.
 */
public class InformationListRes extends BaseRes {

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
            /**
             * Primitive int, so a row that never received a value reads 0 rather than null.
             */
            private int information;
            private String informationTitle;
            private String informationContext;
            private String imgPath;
            private String label;
            /**
             * Kept as a string; nothing here parses it, so any date formatting is left to the
             * caller.
             */
            private String createTime;

            public int getInformation() {
                return information;
            }

            public String getInformationTitle() {
                return informationTitle;
            }

            public String getInformationContext() {
                return informationContext;
            }

            public String getImgPath() {
                return imgPath;
            }

            public String getLabel() {
                return label;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
