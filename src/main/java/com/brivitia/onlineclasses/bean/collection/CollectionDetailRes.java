/*
 * Response model for one collected question: its text, answer, analysis and chosen option, and the
 * options, each with a name, a text and a select flag.
 */
package com.brivitia.onlineclasses.bean.collection;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * A collected question with its options.
 */
public class CollectionDetailRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String questionsName;
        private String answer;
        private String analysis;
        /**
         * selectOption and each option's select flag are separate fields; nothing here keeps them
         * in step.
         */
        private String selectOption;
        private List<OptionListBean> optionList;

        public String getQuestionsName() {
            return questionsName;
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

        public List<OptionListBean> getOptionList() {
            return optionList;
        }

        public static class OptionListBean {
            private String optionName;
            private String answerContext;
            /**
             * A boolean with no setter, so an option without the key reads as false.
             */
            private boolean select;

            public String getOptionName() {
                return optionName;
            }

            public String getAnswerContext() {
                return answerContext;
            }

            public boolean isSelect() {
                return select;
            }
        }
    }
}
