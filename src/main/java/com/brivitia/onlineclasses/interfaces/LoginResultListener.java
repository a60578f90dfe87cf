/*
 * Reports how a login attempt ended, with no details for either outcome.
 */
package com.brivitia.onlineclasses.interfaces;

public interface LoginResultListener {
    void loginSuccess();

    void loginFailed();
}
