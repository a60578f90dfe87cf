/*
 * Holds a flat list of the user's paper orders. Each row joins paper details (id, name, image,
 * question count) with the order amount and a status text.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * The user's paper orders.
 */
public class MyPaperListRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int examinationId;
        private String examinationName;
        private String imgPath;
        /**
         * orderSum and questionCount are boxed, so both are null when never assigned.
         */
        private Integer orderSum;
        private Integer questionCount;
        /**
         * A string, so compare it with equals, not ==.
         */
        private String status;

        public int getExaminationId() {
            return examinationId;
        }

        public String getExaminationName() {
            return examinationName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public Integer getOrderSum() {
            return orderSum;
        }

        public Integer getQuestionCount() {
            return questionCount;
        }

        public String getStatus() {
            return status;
        }
    }
}
