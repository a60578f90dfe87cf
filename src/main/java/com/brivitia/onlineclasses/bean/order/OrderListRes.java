/*
 * Carries class orders as data, then rows. Each row joins class details (id, name, image, video
 * count) with the order amounts, a status text and two logistics fields. The amounts are strings,
 * so any arithmetic needs parsing first.
 */
package com.brivitia.onlineclasses.bean.order;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Class orders. status "1" is unpaid.
 */
public class OrderListRes extends BaseRes {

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
            private int classId;
            private String courseName;
            private String imgPath;
            private int videoCount;
            /**
             * orderSum, paySum and discountsSum are texts. Parsing them with new BigDecimal keeps
             * decimals exact, for example "99.00" minus "10.00" gives 89.00, while null or blank
             * text throws.
             */
            private String orderSum;
            private String paySum;
            private String discountsSum;
            /**
             * A string, so checks must use equals; a null status never equals "1".
             */
            private String status;
            /**
             * Both logistics fields are null when never assigned, so display code must handle
             * that.
             */
            private String logisticsCompany;
            private String logisticsNumber;

            public int getClassId() {
                return classId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getImgPath() {
                return imgPath;
            }

            public int getVideoCount() {
                return videoCount;
            }

            public String getOrderSum() {
                return orderSum;
            }

            public String getPaySum() {
                return paySum;
            }

            public String getDiscountsSum() {
                return discountsSum;
            }

            public String getStatus() {
                return status;
            }

            public String getLogisticsCompany() {
                return logisticsCompany;
            }

            public String getLogisticsNumber() {
                return logisticsNumber;
            }
        }
    }
}
