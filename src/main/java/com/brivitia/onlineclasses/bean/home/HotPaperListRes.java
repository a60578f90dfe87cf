/*
 * Holds a list of question-bank rows. Each row gives an id, a name, an image path, a question
 * count and a price. The list has both a getter and a setter, so a caller can read it or replace
 * the whole list.
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Hot question banks. money 0 means free.
 */
public class HotPaperListRes extends BaseRes {

    /**
     * Stays null until set, so callers that iterate it must check for null as well as for an empty
     * list.
     */
    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public void setRows(List<RowsBeans> rows) {
        this.rows = rows;
    }

    public static class RowsBeans {
        private int examinationId;
        private String examinationName;
        private String imgPath;
        private Integer questionCount;
        /**
         * Boxed, so it can be null as well as 0; unboxing a null value to compare it with 0 throws
         * NullPointerException.
         */
        private Integer money;

        public int getExaminationId() {
            return examinationId;
        }

        public void setExaminationId(int examinationId) {
            this.examinationId = examinationId;
        }

        public String getExaminationName() {
            return examinationName;
        }

        public void setExaminationName(String examinationName) {
            this.examinationName = examinationName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public Integer getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(Integer questionCount) {
            this.questionCount = questionCount;
        }

        public Integer getMoney() {
            return money;
        }

        public void setMoney(Integer money) {
            this.money = money;
        }
    }
}
