/*
 * Two-outcome callback for saving an address; neither method carries any details.
 */
package com.brivitia.onlineclasses.interfaces;

public interface AddressSaveListener {
    void addressSaveSuccess();

    void addressSaveFailed();
}
