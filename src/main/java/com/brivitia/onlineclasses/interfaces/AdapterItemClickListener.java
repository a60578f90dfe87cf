/*
 * Callback that passes the tapped area's id together with its display name.
 */
package com.brivitia.onlineclasses.interfaces;

/**
 * Reports the tapped row of RegionAdapter.
 */
public interface AdapterItemClickListener {
    void onAdapterItemClick(int areaId, String areaName);
}
