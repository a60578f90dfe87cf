/*
 * Response model for course categories under data; each row gives a courseId, a category name, a
 * scheduleNumber and a selection flag.
 */
package com.brivitia.onlineclasses.bean.course;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Course categories; select is set by the screen.
 */
public class CourseCategoryListRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private int courseId;
            private String category;
            private int scheduleNumber;
            /**
             * Starts false for every parsed row; setSelect is the only way to mark one, and
             * nothing here limits the list to one selected row.
             */
            private boolean select;

            public int getCourseId() {
                return courseId;
            }

            public String getCategory() {
                return category;
            }

            public int getScheduleNumber() {
                return scheduleNumber;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
