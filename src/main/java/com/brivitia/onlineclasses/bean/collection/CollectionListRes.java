/*
 * Response model for the collection list under data; each row pairs a collectId with a questionId
 * and names the question, examination and paper.
 */
package com.brivitia.onlineclasses.bean.collection;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * The user's collected questions of a subject.
 */
public class CollectionListRes extends BaseRes {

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
             * collectId and questionId are distinct values; both are int, so a missing one reads
             * as 0.
             */
            private int collectId;
            private int questionId;
            private String questionsName;
            private String examinationName;
            private String paperName;

            public int getCollectId() {
                return collectId;
            }

            public int getQuestionId() {
                return questionId;
            }

            public String getQuestionsName() {
                return questionsName;
            }

            public String getExaminationName() {
                return examinationName;
            }

            public String getPaperName() {
                return paperName;
            }
        }
    }
}
