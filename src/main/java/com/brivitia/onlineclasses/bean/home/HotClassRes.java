/*
 * Response model for hot classes as a flat rows list without a data wrapper; the list and every
 * row field have setters, so screens can also build or edit these objects in code.
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Hot classes.
 */
public class HotClassRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public void setRows(List<RowsBeans> rows) {
        this.rows = rows;
    }

    public static class RowsBeans {
        private int classId;
        private String courseName;
        private String imgPath;
        /**
         * A string, like money in the class detail, so it is shown as given and must be parsed
         * before any arithmetic.
         */
        private String money;
        /**
         * beLearning and videoNumber are Integer, so either can be null when absent and needs a
         * check before unboxing.
         */
        private Integer beLearning;
        private Integer videoNumber;

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public Integer getBeLearning() {
            return beLearning;
        }

        public void setBeLearning(Integer beLearning) {
            this.beLearning = beLearning;
        }

        public Integer getVideoNumber() {
            return videoNumber;
        }

        public void setVideoNumber(Integer videoNumber) {
            this.videoNumber = videoNumber;
        }
    }
}
