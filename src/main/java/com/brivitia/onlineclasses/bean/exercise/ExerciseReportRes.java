/*
 * Response model for a practice report under data: a report count and an accuracy.
 */
package com.brivitia.onlineclasses.bean.exercise;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Practice report of a subject. accuracy is a percent and may be null.
 */
public class ExerciseReportRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int reportNum;
        /**
         * A Double, so absence stays null; unboxing it into a double without a check throws.
         */
        private Double accuracy;

        public int getReportNum() {
            return reportNum;
        }

        public Double getAccuracy() {
            return accuracy;
        }
    }
}
