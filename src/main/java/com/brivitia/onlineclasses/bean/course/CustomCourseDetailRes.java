/*
 * Plain data holder for a course detail screen: an outer object with a flag, a cover image path
 * and a list of per-video items. Each item carries video fields, lecturer fields and some per-row
 * state. There is no logic, and every value is set and read through the accessors.
 */
package com.brivitia.onlineclasses.bean.course;

import com.brivitia.onlineclasses.activity.course.ImageData;

import java.util.List;

/**
 * 自定义试听视频观看实体类
 */
public class CustomCourseDetailRes {
    /**
     * Package-private rather than private, so classes in this package can read it directly as well
     * as through the getter; it is null until set.
     */
    List<CustomCourseDetailBean> customCourseDetailBeanList;
    /**
     * Exposed as isFlag/setFlag, and false when never set.
     */
    private boolean flag;
    private String coverImgPath;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public void setCoverImgPath(String coverImgPath) {
        this.coverImgPath = coverImgPath;
    }

    public List<CustomCourseDetailBean> getCustomCourseDetailBeanList() {
        return customCourseDetailBeanList;
    }

    public void setCustomCourseDetailBeanList(List<CustomCourseDetailBean> customCourseDetailBeanList) {
        this.customCourseDetailBeanList = customCourseDetailBeanList;
    }

    /**
     * Static nested, so it can be created without an outer instance; each entry describes one
     * video together with the lecturer attached to it.
     */
    public static class CustomCourseDetailBean {
        private int videoId;
        private int videoClassId;
        private String videoTitle;
        private String videoName;
        private String videoPath;
        private int videoSortNum;
        /**
         * Kept as a String, so any free-or-paid test against it has to compare text rather than a
         * boolean.
         */
        private String videoFlagFree;
        /**
         * Length is also text, so no arithmetic is done on it in this class.
         */
        private String videoLength;

        /**
         * The lecturer fields sit on every video entry, so two videos by the same lecturer each
         * hold their own copy.
         */
        private int lecturerId;
        private int lectureClassId;
        private String lecturerName;
        private String lecturerProfession;
        private String lecturerContext;
        private String lectureImgPath;
        /**
         * index, isPlaying and img are not derived from other fields; each stays at its default
         * (0, false, null) until its setter is called.
         */
        private int index;

        /**
         * The accessor pair is isPlaying/setPlaying, so bean-style tools see a property named
         * playing while the field itself is named isPlaying.
         */
        private boolean isPlaying;
        private ImageData img;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        /**
         * Only this item's flag changes; clearing the flag on other entries in the list is left to
         * the caller.
         */
        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public ImageData getImg() {
            return img;
        }

        public void setImg(ImageData img) {
            this.img = img;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public int getVideoClassId() {
            return videoClassId;
        }

        public void setVideoClassId(int videoClassId) {
            this.videoClassId = videoClassId;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public int getVideoSortNum() {
            return videoSortNum;
        }

        public void setVideoSortNum(int videoSortNum) {
            this.videoSortNum = videoSortNum;
        }

        public String getVideoFlagFree() {
            return videoFlagFree;
        }

        public void setVideoFlagFree(String videoFlagFree) {
            this.videoFlagFree = videoFlagFree;
        }

        public String getVideoLength() {
            return videoLength;
        }

        public void setVideoLength(String videoLength) {
            this.videoLength = videoLength;
        }

        public int getLecturerId() {
            return lecturerId;
        }

        public void setLecturerId(int lecturerId) {
            this.lecturerId = lecturerId;
        }

        public int getLectureClassId() {
            return lectureClassId;
        }

        public void setLectureClassId(int lectureClassId) {
            this.lectureClassId = lectureClassId;
        }

        public String getLectureImgPath() {
            return lectureImgPath;
        }

        public void setLectureImgPath(String lectureImgPath) {
            this.lectureImgPath = lectureImgPath;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public void setLecturerName(String lecturerName) {
            this.lecturerName = lecturerName;
        }

        public String getLecturerProfession() {
            return lecturerProfession;
        }

        public void setLecturerProfession(String lecturerProfession) {
            this.lecturerProfession = lecturerProfession;
        }

        public String getLecturerContext() {
            return lecturerContext;
        }

        public void setLecturerContext(String lecturerContext) {
            this.lecturerContext = lecturerContext;
        }
    }
}
