/*
 * Reports whether saving the user's info succeeded or failed, with no further details.
 */
package com.brivitia.onlineclasses.interfaces;

public interface UserInfoSaveListener {
    void saveSuccess();

    void saveFailed();
}
