/*
 * Holds a flat list of collected question banks, read through getRows(). Each row has a primitive
 * examinationId that reads 0 when never assigned, plus a name and an image path. The list stays
 * null until filled.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Collected question banks.
 */
public class TkCollectionRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int examinationId;
        private String examinationName;
        private String imgPath;

        public int getExaminationId() {
            return examinationId;
        }

        public String getExaminationName() {
            return examinationName;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
