/*
 * Holds subject categories as data, then rows, then pairs of courseId and category. Unlike most
 * response classes here, every level has a setter, so code can build or change the structure as
 * well as read it.
 */
package com.brivitia.onlineclasses.bean.interest;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Subject categories (POST api/course/interestList and the user's choices).
 */
public class AllInterestListRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {
            /**
             * Primitive int that defaults to 0 when never set, so a 0 here cannot be told apart
             * from an unset id.
             */
            private int courseId;
            private String category;

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }
        }
    }
}
