/*
 * Holds a flat list of in-progress classes. Each row has class details plus the current video's
 * name and two boxed counters.
 */
package com.brivitia.onlineclasses.bean.study;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * Classes the user is studying.
 */
public class GoingCourseListRes extends BaseRes {

    private List<RowsBeans> rows;

    public List<RowsBeans> getRows() {
        return rows;
    }

    public static class RowsBeans {
        private int classId;
        private String courseName;
        private String imgPath;
        private String videoName;
        /**
         * Both counters are boxed. A ratio such as 3 of 12 is 3 * 100 / 12 = 25 in integer math,
         * but it needs null checks and a guard against a zero videoCount.
         */
        private Integer videoCurrent;
        private Integer videoCount;

        public int getClassId() {
            return classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getVideoName() {
            return videoName;
        }

        public Integer getVideoCurrent() {
            return videoCurrent;
        }

        public Integer getVideoCount() {
            return videoCount;
        }
    }
}
