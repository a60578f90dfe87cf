/*
 * Carries one ranking page: data holds a boxed total next to the rows. Each row has a nickname, an
 * image path and two score texts.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * A score ranking page. The scores are integer texts.
 */
public class RankListRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Boxed, so it is null when never assigned; unboxing it for a comparison then throws
         * NullPointerException.
         */
        private Integer total;
        private List<RowsBean> rows;

        public Integer getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String nickname;
            /**
             * Named pathImg, not imgPath as elsewhere, so code copying between these classes must
             * map the name.
             */
            private String pathImg;
            /**
             * Parsing these texts, for example "98" to 98, must handle null and non-numeric
             * values.
             */
            private String majorScores;
            private String englishScores;

            public String getNickname() {
                return nickname;
            }

            public String getPathImg() {
                return pathImg;
            }

            public String getMajorScores() {
                return majorScores;
            }

            public String getEnglishScores() {
                return englishScores;
            }
        }
    }
}
