/*
 * Carries one primitive flag in data. It reads false when never assigned, so a missing value looks
 * the same as false.
 */
package com.brivitia.onlineclasses.bean.paper;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Whether the user has bought the paper.
 */
public class PaperIsBuyRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean flag;

        public boolean isFlag() {
            return flag;
        }
    }
}
