/*
 * Holds a flat list of combined-course rows, read through getRows(). Each row has an id, a name,
 * an image path, a remark and a boxed beLearning count.
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Combined courses.
 */
public class ZhkcListRes extends BaseRes {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int classId;
        private String courseName;
        private String imgPath;
        private String remark;
        /**
         * Boxed, so it is null when never assigned; a caller that formats it as a number must
         * handle null.
         */
        private Integer beLearning;

        public int getClassId() {
            return classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getRemark() {
            return remark;
        }

        public Integer getBeLearning() {
            return beLearning;
        }
    }
}
