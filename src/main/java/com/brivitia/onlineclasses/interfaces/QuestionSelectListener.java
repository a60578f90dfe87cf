/*
 * Reports either the chosen question's parsed detail reply, or that no question is selected.
 */
package com.brivitia.onlineclasses.interfaces;

import com.brivitia.onlineclasses.bean.question.QuestionDetailRes;

public interface QuestionSelectListener {
    void questionSelect(QuestionDetailRes questionDetailRes);

    void questionNoSelect();
}
