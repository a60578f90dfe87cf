/*
 * Response holder for account info: it adds a single data object to BaseRes, and that object
 * carries profile text, image paths, scores and several counts. All values pass through accessors
 * with no checks or conversions.
 */
package com.brivitia.onlineclasses.bean.mine;

import com.brivitia.onlineclasses.bean.base.BaseRes;

public class MyAccountInfoRes extends BaseRes {

    /**
     * Stays null until setData is called, so code that reads fields through getData needs a null
     * check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built on its own without a response instance.
     */
    public static class DataBean {
        /**
         * The boxed Integer fields can hold null, and unboxing one into an int, e.g. int r =
         * getRank() while rank is null, throws NullPointerException.
         */
        private Integer dataId;
        private String studentPhone;
        private String nickname;
        private String majorName;
        private String schoolName;
        private String pathImg;
        private String teacherImg;

        /**
         * Scores are kept as text, so any sum or comparison has to parse them first.
         */
        private String  majorScores;
        private Integer reportsNumber;
        private Integer enrollmentNumber;
        private String  englishScores;
        /**
         * participantsNumber and rank are independent; nothing here computes one from the other or
         * checks rank against the participant count.
         */
        private Integer participantsNumber;
        private Integer rank;

        /**
         * The accessor spells the property nickName while the field is nickname, so bean-style
         * tools and field-based mappers see different names for the same value.
         */
        public String getNickName() {
            return nickname;
        }

        public void setNickName(String nickName) {
            this.nickname = nickName;
        }

        public String getEnglishScores() {
            return englishScores;
        }

        public void setEnglishScores(String englishScores) {
            this.englishScores = englishScores;
        }

        public Integer getParticipantsNumber() {
            return participantsNumber;
        }

        public void setParticipantsNumber(Integer participantsNumber) {
            this.participantsNumber = participantsNumber;
        }

        public Integer getDataId() {
            return dataId;
        }

        public void setDataId(Integer dataId) {
            this.dataId = dataId;
        }

        public String getMajorScores() {
            return majorScores;
        }

        public void setMajorScores(String majorScores) {
            this.majorScores = majorScores;
        }

        public Integer getEnrollmentNumber() {
            return enrollmentNumber;
        }

        public void setEnrollmentNumber(Integer enrollmentNumber) {
            this.enrollmentNumber = enrollmentNumber;
        }

        public Integer getReportsNumber() {
            return reportsNumber;
        }

        public void setReportsNumber(Integer reportsNumber) {
            this.reportsNumber = reportsNumber;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public String getStudentPhone() {
            return studentPhone;
        }

        public void setStudentPhone(String studentPhone) {
            this.studentPhone = studentPhone;
        }

        public String getMajorName() {
            return majorName;
        }

        public void setMajorName(String majorName) {
            this.majorName = majorName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getPathImg() {
            return pathImg;
        }

        public void setPathImg(String pathImg) {
            this.pathImg = pathImg;
        }

        public String getTeacherImg() {
            return teacherImg;
        }

        public void setTeacherImg(String teacherImg) {
            this.teacherImg = teacherImg;
        }
    }
}
