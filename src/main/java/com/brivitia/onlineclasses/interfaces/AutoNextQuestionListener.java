/*
 * No-argument callback telling its implementer to move to the next question.
 */
package com.brivitia.onlineclasses.interfaces;

public interface AutoNextQuestionListener {
    void onNextQuestion();
}
