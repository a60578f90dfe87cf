/*
 * Holds the questions of a paper or test as data, then rows. Each row carries read-only fields
 * (ids, text, type, answer, analysis, selected option, options) next to settable fields for
 * answering state. Every level implements Serializable so the tree can be written as one object;
 * adding a nested type that is not Serializable makes that write throw NotSerializableException.
 * Answer state lives on the row objects, so every reference to a row sees changes made through any
 * other reference.
 */
package com.brivitia.onlineclasses.bean.question;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.io.Serializable;
import java.util.List;

/**
 * Questions of a paper or test. Passed between screens as an extra.
 * isRight, rightPosition, checkAnswer, hasBt, submitted, yourAnswer and rowSelect are set by the app.
 */
public class QuestionDetailRes extends BaseRes implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean implements Serializable {
            private int questionsId;
            private int paperId;
            private String questionsName;
            private String questionType;
            /**
             * answer and selectOption are plain strings; nothing here compares them, so any
             * right-or-wrong check lives with the caller.
             */
            private String answer;
            private String analysis;
            private String selectOption;
            /**
             * A primitive boolean with a setter, unlike the read-only fields above; it reads false
             * when never set.
             */
            private boolean flag;
            private List<OptionListBean> optionList;
            /**
             * Boxed Boolean, so it is null when never set and true or false otherwise; unboxing a
             * null from getIsRight() throws NullPointerException.
             */
            private Boolean isRight;
            /**
             * Reads 0 when never set, which is also a valid list index, so an unset value looks
             * like the first position.
             */
            private int rightPosition;
            private boolean checkAnswer;
            private boolean hasBt;
            private boolean submitted;
            /**
             * Null when never set; it is a string like selectOption, so compare it with equals.
             */
            private String yourAnswer;
            private boolean rowSelect;

            public int getQuestionsId() {
                return questionsId;
            }

            public int getPaperId() {
                return paperId;
            }

            public String getQuestionsName() {
                return questionsName;
            }

            public String getQuestionType() {
                return questionType;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnalysis() {
                return analysis;
            }

            public String getSelectOption() {
                return selectOption;
            }

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }

            public List<OptionListBean> getOptionList() {
                return optionList;
            }

            public Boolean getIsRight() {
                return isRight;
            }

            public void setIsRight(Boolean isRight) {
                this.isRight = isRight;
            }

            public int getRightPosition() {
                return rightPosition;
            }

            public void setRightPosition(int rightPosition) {
                this.rightPosition = rightPosition;
            }

            public boolean isCheckAnswer() {
                return checkAnswer;
            }

            public void setCheckAnswer(boolean checkAnswer) {
                this.checkAnswer = checkAnswer;
            }

            public boolean isHasBt() {
                return hasBt;
            }

            public void setHasBt(boolean hasBt) {
                this.hasBt = hasBt;
            }

            public boolean isSubmitted() {
                return submitted;
            }

            public void setSubmitted(boolean submitted) {
                this.submitted = submitted;
            }

            public String getYourAnswer() {
                return yourAnswer;
            }

            public void setYourAnswer(String yourAnswer) {
                this.yourAnswer = yourAnswer;
            }

            public boolean isRowSelect() {
                return rowSelect;
            }

            public void setRowSelect(boolean rowSelect) {
                this.rowSelect = rowSelect;
            }

            /**
             * Each option carries its own select flag, so selection state lives on each option
             * object rather than on the row.
             */
            public static class OptionListBean implements Serializable {
                private int questionId;
                private String optionName;
                private String answerContext;
                private boolean select;

                public int getQuestionId() {
                    return questionId;
                }

                public String getOptionName() {
                    return optionName;
                }

                public String getAnswerContext() {
                    return answerContext;
                }

                public boolean getSelect() {
                    return select;
                }

                /**
                 * The only setter on an option; every other option field is read-only.
                 */
                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
