/*
 * Holds a flat list of category rows, each pairing a primitive courseId with its category text,
 * read through getRows().
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Recommended categories.
 */
public class PdtjListRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int courseId;
        private String category;

        public int getCourseId() {
            return courseId;
        }

        public String getCategory() {
            return category;
        }
    }
}
