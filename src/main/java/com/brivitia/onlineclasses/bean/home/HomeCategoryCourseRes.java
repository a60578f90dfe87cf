/*
 * Response model for the classes of one home category under data; each row has a classId, a name,
 * an image path, a lecturer and a videoNumber.
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Classes of a home category.
 */
public class HomeCategoryCourseRes extends BaseRes {

    private DataBeans data;

    public DataBeans getData() {
        return data;
    }

    public static class DataBeans {
        private List<RowsBeans> rows;

        public List<RowsBeans> getRows() {
            return rows;
        }

        public static class RowsBeans {
            /**
             * An int, so a missing id reads 0.
             */
            private int classId;
            private String courseName;
            private String imgPath;
            private String lecturer;
            /**
             * Integer, so a row without the key gives null; the class list type holds this count
             * as an int instead.
             */
            private Integer videoNumber;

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

            public Integer getVideoNumber() {
                return videoNumber;
            }
        }
    }
}
