/*
 * Mutable holder of a list of entries that each carry one name; unlike the response types it does
 * not extend BaseRes.
 */
package com.brivitia.onlineclasses.bean;

import java.util.List;

/**
 * Local grouping of names for the test screen.
 */
public class TestBean {

    /**
     * Null until setTestDataList is called.
     */
    private List<TestData> testDataList;

    public List<TestData> getTestDataList() {
        return testDataList;
    }

    public void setTestDataList(List<TestData> testDataList) {
        this.testDataList = testDataList;
    }

    public static class TestData {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
