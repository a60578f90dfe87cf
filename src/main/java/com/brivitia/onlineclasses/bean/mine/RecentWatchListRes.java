/*
 * Holds a flat list of watched classes. Each row keeps two ids, the record id and the classId,
 * plus a name, an image path and a boxed beLearning count.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Recently watched classes; id is the record id.
 */
public class RecentWatchListRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int id;
        /**
         * A separate field from id, so neither value can be used in place of the other.
         */
        private int classId;
        private String courseName;
        private String imgPath;
        private Integer beLearning;

        public int getId() {
            return id;
        }

        public int getClassId() {
            return classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public Integer getBeLearning() {
            return beLearning;
        }
    }
}
