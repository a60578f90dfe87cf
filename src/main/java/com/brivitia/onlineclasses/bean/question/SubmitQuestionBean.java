/*
 * The outer class only hosts the nested QuestionBean, which pairs a question id with the chosen
 * option and has setters only.
 */
package com.brivitia.onlineclasses.bean.question;

/**
 * One answer as sent to api/examination/testReport (a JSON list of QuestionBean).
 */
public class SubmitQuestionBean {


    public static class QuestionBean {
        private int questionsId;
        private String selectOption;

        public void setQuestionsId(int questionsId) {
            this.questionsId = questionsId;
        }

        public void setSelectOption(String selectOption) {
            this.selectOption = selectOption;
        }
    }
}
