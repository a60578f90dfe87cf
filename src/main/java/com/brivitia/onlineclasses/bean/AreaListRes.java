/*
 * Response model holding the list of areas, each an id with its display name.
 */
package com.brivitia.onlineclasses.bean;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Area list (api/appUser/areaList). Also stored as JSON under AREA_DATA.
 */
public class AreaListRes extends BaseRes {

    /**
     * There is no setter, so only parsing fills it, and it stays null otherwise.
     */
    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int areaId;
        private String areaName;

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
