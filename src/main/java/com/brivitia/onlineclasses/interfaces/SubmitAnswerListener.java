/*
 * Single callback for a submitted answer, passing an int count named times.
 */
package com.brivitia.onlineclasses.interfaces;

public interface SubmitAnswerListener {
    void submitAnswerListener(int times);
}
