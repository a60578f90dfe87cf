/*
 * Carries a subject's question banks as data, then rows. Each row has a primitive id and paper
 * count, a name, an image path and a boxed Double price.
 */
package com.brivitia.onlineclasses.bean.room;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Question banks of a subject. money 0 means free.
 */
public class RoomListRes extends BaseRes {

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
            private int examinationId;
            private String examinationName;
            private String imgPath;
            /**
             * A boxed Double that is null when never set. Compare it numerically, not with
             * equals(0): that argument boxes to an Integer, and Double.equals with an Integer is
             * always false.
             */
            private Double money;
            private int paperCount;

            public int getExaminationId() {
                return examinationId;
            }

            public String getExaminationName() {
                return examinationName;
            }

            public String getImgPath() {
                return imgPath;
            }

            public Double getMoney() {
                return money;
            }

            public int getPaperCount() {
                return paperCount;
            }
        }
    }
}
