/*
 * Carries one test result in data: primitive testId and paperId, which read 0 when never assigned,
 * and four texts for the totals, the accuracy and the duration.
 */
package com.brivitia.onlineclasses.bean.question;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Result of a submitted test. The scores are texts.
 */
public class AnsweringRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int testId;
        private int paperId;
        private String sumNumber;
        private String paperNum;
        /**
         * Nothing here parses or formats accuracy or duration, so the caller does any number
         * formatting.
         */
        private String accuracy;
        private String duration;

        public int getTestId() {
            return testId;
        }

        public int getPaperId() {
            return paperId;
        }

        public String getSumNumber() {
            return sumNumber;
        }

        public String getPaperNum() {
            return paperNum;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public String getDuration() {
            return duration;
        }
    }
}
