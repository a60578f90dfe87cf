/*
 * Holds a flat list of collected classes, read through getRows(). Each row has a primitive classId
 * that reads 0 when never assigned, plus a name and an image path. The list itself stays null
 * until filled.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Collected classes.
 */
public class CollectionListRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int classId;
        private String courseName;
        private String imgPath;

        public int getClassId() {
            return classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
