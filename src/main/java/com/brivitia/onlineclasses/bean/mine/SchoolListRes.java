/*
 * Holds data directly as a list of id and name pairs, with no rows wrapper, so readers call
 * getData() and iterate it. The name always comes from provinceName.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * One level of the province / school / major tree.
 */
public class SchoolListRes extends BaseRes {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String provinceName;

        public int getId() {
            return id;
        }

        public String getProvinceName() {
            return provinceName;
        }
    }
}
