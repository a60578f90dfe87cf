/*
 * Response model for the help topic list under data; each row's problemId and problemName are the
 * values a help screen passes to HelpDetailActivity.
 */
package com.brivitia.onlineclasses.bean.help;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * FAQ list (api/inform/problemList).
 */
public class HelpListRes extends BaseRes {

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
            /**
             * An int, so a row missing it reads as 0.
             */
            private int problemId;
            private String problemName;

            public int getProblemId() {
                return problemId;
            }

            public String getProblemName() {
                return problemName;
            }
        }
    }
}
