/*
 * Single no-argument callback that reports only that an add succeeded.
 */
package com.brivitia.onlineclasses.interfaces;

public interface AddInterestListener {
    void addSuccess();
}
