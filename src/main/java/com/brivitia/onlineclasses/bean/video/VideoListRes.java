/*
 * Describes a course-list reply. BaseRes carries the reply's code and message, data wraps the
 * rows, and each RowsBean is one course with its id, title, image, teacher, note, price and two
 * counts. There are no setters, so every value comes from parsing and is only read afterwards.
 */
package com.brivitia.onlineclasses.bean.video;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Class list.
 */
public class VideoListRes extends BaseRes {

    /**
     * Stays null unless the parsed reply has a data object, so callers must check it before
     * calling getRows().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no rows array. Callers should test it for null as well as for
         * emptiness.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private int classId;
            private String courseName;
            private String imgPath;
            private String lecturer;
            private String remark;
            /**
             * The price is kept as text, so any number formatting is left to whoever displays it.
             */
            private String money;
            /**
             * The int counts read 0 when the reply leaves them out.
             */
            private int beLearning;
            private int videoNumber;

            public int getClassId() {
                return classId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getImgPath() {
                return imgPath;
            }

            public String getLecturer() {
                return lecturer;
            }

            public String getRemark() {
                return remark;
            }

            public String getMoney() {
                return money;
            }

            public int getBeLearning() {
                return beLearning;
            }

            public int getVideoNumber() {
                return videoNumber;
            }
        }
    }
}
