/*
 * Parses a page of the user's wrong questions. Each row names the question and the exam and paper
 * it came from.
 */
package com.brivitia.onlineclasses.bean.wrong;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * The user's wrong questions of a subject.
 */
public class WrongListRes extends BaseRes {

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
             * Two separate ids: mistakeId identifies the wrong-answer record, while questionId
             * identifies the question itself.
             */
            private int mistakeId;
            /**
             * Both ids read 0 when the reply leaves them out.
             */
            private int questionId;
            private String questionsName;
            private String examinationName;
            private String paperName;

            public int getMistakeId() {
                return mistakeId;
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
