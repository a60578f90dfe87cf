/*
 * Request body with a single status filter, written only through its setter.
 */
package com.brivitia.onlineclasses.bean.course;

/**
 * Request filter of the course list.
 */
public class AllCourseVideoListReq {

    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
