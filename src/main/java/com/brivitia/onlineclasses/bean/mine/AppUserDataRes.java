/*
 * Carries one record in data: a boxed id and two score texts. Callers parse the scores, for
 * example "150" to 150 with Integer.parseInt, which throws NumberFormatException on null or
 * non-digit text.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Score table of a major: full marks as integer texts; id is the data id.
 */
public class AppUserDataRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Boxed, so it stays null when never assigned.
         */
        private Integer id;
        private String majorScores;
        private String englishScores;

        public Integer getId() {
            return id;
        }

        public String getMajorScores() {
            return majorScores;
        }

        public String getEnglishScores() {
            return englishScores;
        }
    }
}
