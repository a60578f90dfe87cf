/*
 * Response model for subject categories under data; each row pairs a courseId with a category
 * name.
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Subject categories (GET api/course/interestList).
 */
public class CategoryListRes extends BaseRes {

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
            private int courseId;
            private String category;

            public int getCourseId() {
                return courseId;
            }

            public String getCategory() {
                return category;
            }

            /**
             * The only setter here, so the category name is the one field a screen can rewrite
             * after parsing.
             */
            public void setCategory(String category) {
                this.category = category;
            }
        }
    }
}
