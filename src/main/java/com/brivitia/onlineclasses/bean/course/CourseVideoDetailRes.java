/*
 * Response model for one class detail under data: course text and money, its images, videos,
 * lecturers, specifications with prices, and studentVideoHistory. After parsing, only flagCollect,
 * flagFree and each specification's select have setters, and imageList is filled by the screen
 * from img.
 */
package com.brivitia.onlineclasses.bean.course;

import com.brivitia.onlineclasses.activity.course.ImageData;
import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.io.Serializable;
import java.util.List;

/**
 * Class detail (api/course/videoByClassId).
 */
public class CourseVideoDetailRes extends BaseRes {

    /**
     * Stays null unless the response fills it; check it before calling any getter of DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int classId;
        private String courseName;
        private String courseContext;
        private String imgPath;
        /**
         * A string, not a number, unlike SpecificationBean.price, which is a double.
         */
        private String money;
        private int beLearning;
        /**
         * flag and flagCollect are primitive booleans and read false when absent; only flagCollect
         * has a setter, so it is the one a screen can flip after parsing.
         */
        private boolean flag;
        private boolean flagCollect;
        /**
         * The detail screen fills imageList from this list; nothing here keeps the two in step.
         */
        private List<String> img;
        private List<VideoListBean> videoList;
        private List<LecturerListBean> lecturerList;
        private List<SpecificationBean> specificationList;
        /**
         * Null when the response has no history entry; its three fields are strings, so an id or
         * index must be parsed before any numeric use.
         */
        private StudentVideoHistoryBean studentVideoHistory;
        /**
         * Filled by the detail screen from img, not from the JSON; the screen reads and assigns it directly.
         */
        public transient List<ImageData> imageList;

        public int getClassId() {
            return classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseContext() {
            return courseContext;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getMoney() {
            return money;
        }

        public int getBeLearning() {
            return beLearning;
        }

        public boolean isFlag() {
            return flag;
        }

        public boolean isFlagCollect() {
            return flagCollect;
        }

        public void setFlagCollect(boolean flagCollect) {
            this.flagCollect = flagCollect;
        }

        public List<String> getImg() {
            return img;
        }

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        public List<LecturerListBean> getLecturerList() {
            return lecturerList;
        }

        public List<SpecificationBean> getSpecificationList() {
            return specificationList;
        }

        public StudentVideoHistoryBean getStudentVideoHistory() {
            return studentVideoHistory;
        }

        /**
         * The only nested type that is Serializable, so a specification can travel as a
         * Serializable Intent extra; its fields are primitives and a String, which serialize as
         * well.
         */
        public static class SpecificationBean implements Serializable {
            private int specificationId;
            private String specificationName;
            /**
             * A double, so a value such as 0.1 is held only approximately.
             */
            private double price;
            /**
             * Parsed rows start unselected; setSelect marks one, and nothing here clears the
             * others.
             */
            private boolean select;

            public int getSpecificationId() {
                return specificationId;
            }

            public String getSpecificationName() {
                return specificationName;
            }

            public double getPrice() {
                return price;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }

        public static class VideoListBean {
            private int videoId;
            private String videoName;
            private String videoTitle;
            private String videoPath;
            /**
             * A string rather than a boolean; its setter lets a screen rewrite it after parsing.
             */
            private String flagFree;
            /**
             * Has no setter, so it only ever holds what the response gave, and false when absent.
             */
            private boolean playing;

            public int getVideoId() {
                return videoId;
            }

            public String getVideoName() {
                return videoName;
            }

            public String getVideoTitle() {
                return videoTitle;
            }

            public String getVideoPath() {
                return videoPath;
            }

            public String getFlagFree() {
                return flagFree;
            }

            public void setFlagFree(String flagFree) {
                this.flagFree = flagFree;
            }

            public boolean isPlaying() {
                return playing;
            }
        }

        public static class LecturerListBean {
            private String lecturerName;
            private String lecturerProfession;
            private String lecturerContext;
            private String imgPath;

            public String getLecturerName() {
                return lecturerName;
            }

            public String getLecturerProfession() {
                return lecturerProfession;
            }

            public String getLecturerContext() {
                return lecturerContext;
            }

            public String getImgPath() {
                return imgPath;
            }
        }

        public static class StudentVideoHistoryBean {
            private String videoId;
            private String videoThis;
            /**
             * Kept as strings, like videoId here; convert them before comparing with
             * VideoListBean.videoId, which is an int.
             */
            private String indexNum;

            public String getVideoId() {
                return videoId;
            }

            public String getVideoThis() {
                return videoThis;
            }

            public String getIndexNum() {
                return indexNum;
            }
        }
    }
}
