/*
 * Carries one text, curriculumName, inside data; a reader calls getData().getCurriculumName() and
 * must check data for null first.
 */
package com.brivitia.onlineclasses.bean.home;

import com.brivitia.onlineclasses.bean.base.BaseRes;

/**
 * Title of the combined-course block.
 */
public class ZhConfigRes extends BaseRes {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String curriculumName;

        public String getCurriculumName() {
            return curriculumName;
        }
    }
}
