/*
 * Holds data as a list of single-text entries, read by position. If the list has fewer than two
 * entries, get(1) throws IndexOutOfBoundsException, so check size() first.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Texts of the score page: [0] title, [1] description.
 */
public class ScoreDesRes extends BaseRes {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String estimatingScoresTitle;

        public String getEstimatingScoresTitle() {
            return estimatingScoresTitle;
        }
    }
}
