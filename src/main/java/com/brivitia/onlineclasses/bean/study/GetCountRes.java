/*
 * Carries two primitive counts in data. Each reads 0 when never assigned, so a missing count looks
 * the same as a real zero.
 */
package com.brivitia.onlineclasses.bean.study;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Counts of the user's collected and wrong questions.
 */
public class GetCountRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int collectnotenum;
        private int mistakenotenum;

        public int getCollectnotenum() {
            return collectnotenum;
        }

        public int getMistakenotenum() {
            return mistakenotenum;
        }
    }
}
