/*
 * Callback reporting a newly chosen area by its id and its name.
 */
package com.brivitia.onlineclasses.interfaces;

public interface AreaChangedListener {
    void onAreaChanged(int areaId, String areaName);
}
