/*
 * Its fields sit at the top level rather than under data, so one object works both as a parsed
 * reply and as a group assembled in code through the setters.
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Public classes. The screen also uses this type for its per-category groups
 * (category, categoryId and the rows of that category).
 */
public class GoodsCourseListRes extends BaseRes {

    private String category;
    /**
     * An int, so in a parsed response without the key it reads 0; only groups given a value
     * through setCategoryId carry a real one.
     */
    private int categoryId;
    private List<RowsBeans> rows;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<RowsBeans> getRows() {
        return rows;
    }

    public void setRows(List<RowsBeans> rows) {
        this.rows = rows;
    }

    public static class RowsBeans {
        /**
         * Each row holds its own courseId and category, which a grouping of rows by category can
         * key on.
         */
        private int courseId;
        private String category;
        private int classId;
        private String courseName;
        private String imgPath;
        /**
         * Integer, so null when absent.
         */
        private Integer beLearning;

        public int getCourseId() {
            return courseId;
        }

        public String getCategory() {
            return category;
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
