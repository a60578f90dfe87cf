/*
 * Response holder for a paper list: on top of BaseRes it carries a list of papers with a total
 * under data and a single cover record under coverImg. When read with Gson, fields are filled by
 * reflection from their own names or from @SerializedName keys, so renaming a field changes which
 * JSON key it reads. Fields typed Object take whatever JSON value arrives: a number becomes a
 * Double, an object becomes a map and text becomes a String. Primitive fields keep 0 or false when
 * their key is missing, while object fields stay null.
 */
package com.brivitia.onlineclasses.bean.paper;

import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewPaperListRes extends BaseRes {

    /**
     * Null when the response has no data key, so getData().getRows() needs a null check.
     */
    private DataBeans data;
    /**
     * A single cover record, separate from the rows; null if the key is absent.
     */
    private CoverImgBeans coverImg;

    public CoverImgBeans getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(CoverImgBeans coverImg) {
        this.coverImg = coverImg;
    }

    public DataBeans getData() {
        return data;
    }

    public void setData(DataBeans data) {
        this.data = data;
    }

    /**
     * Mirrors one record with creation and update fields, ids, a price and a nested
     * classification; only some fields have concrete types, and the rest are Object.
     */
    public static class CoverImgBeans {
        /**
         * Object-typed, so a JSON number here arrives as a Double (5 becomes 5.0) and a JSON
         * object arrives as a map; check the runtime type before casting.
         */
        private Object searchValue;
        private Object createBy;
        private String createTime;
        private Object updateBy;
        private String updateTime;
        private String remark;
        /**
         * Refers to CoverImgBeans.ParamsBeans, which has no fields, so Gson builds an empty
         * instance and drops every key inside params, or leaves the field null when the value is
         * null.
         */
        private ParamsBeans params;
        /**
         * examinationId and courseId are ints, so a missing key leaves 0, which cannot be told
         * apart from a real id of 0.
         */
        private int examinationId;
        private int courseId;
        private String examinationName;
        private String imgPath;
        private int roomType;
        /**
         * A primitive double: a JSON price such as 19.9 lands as 19.9 and a missing one as 0.0.
         * RowsBeans.money, by contrast, is Object.
         */
        private double money;
        /**
         * The count is Object, so even a whole-number count is read as a Double, e.g. 3 as 3.0.
         */
        private Object paperCount;
        /**
         * flag and flagUser are separate booleans, each false unless the JSON sets it to true.
         */
        private boolean flag;
        private Object areaId;
        private Object thirdParty;
        private Object relevanceId;
        private Object userName;
        private boolean flagUser;
        /**
         * Holds the nested classification object, or null; most of its own fields are Object.
         */
        private ClassificationBeans classification;

        public Object getSearchValue() {
            return searchValue;
        }

        public void setSearchValue(Object searchValue) {
            this.searchValue = searchValue;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(Object updateBy) {
            this.updateBy = updateBy;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public ParamsBeans getParams() {
            return params;
        }

        public void setParams(ParamsBeans params) {
            this.params = params;
        }

        public int getExaminationId() {
            return examinationId;
        }

        public void setExaminationId(int examinationId) {
            this.examinationId = examinationId;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getExaminationName() {
            return examinationName;
        }

        public void setExaminationName(String examinationName) {
            this.examinationName = examinationName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public int getRoomType() {
            return roomType;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public Object getPaperCount() {
            return paperCount;
        }

        public void setPaperCount(Object paperCount) {
            this.paperCount = paperCount;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public Object getAreaId() {
            return areaId;
        }

        public void setAreaId(Object areaId) {
            this.areaId = areaId;
        }

        public Object getThirdParty() {
            return thirdParty;
        }

        public void setThirdParty(Object thirdParty) {
            this.thirdParty = thirdParty;
        }

        public Object getRelevanceId() {
            return relevanceId;
        }

        public void setRelevanceId(Object relevanceId) {
            this.relevanceId = relevanceId;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public boolean isFlagUser() {
            return flagUser;
        }

        public void setFlagUser(boolean flagUser) {
            this.flagUser = flagUser;
        }

        public ClassificationBeans getClassification() {
            return classification;
        }

        public void setClassification(ClassificationBeans classification) {
            this.classification = classification;
        }

        /**
         * Empty type: any keys under params are ignored during mapping.
         */
        public static class ParamsBeans {
        }

        /**
         * Almost every field is Object, so nothing here is converted to a fixed type; category is
         * the only String field, and params has its own nested type.
         */
        public static class ClassificationBeans {
            private Object searchValue;
            private Object createBy;
            /**
             * Unlike in CoverImgBeans, createTime and updateTime are Object here, so a time string
             * arrives as a String but still has to be cast.
             */
            private Object createTime;
            private Object updateBy;
            private Object updateTime;
            private Object remark;
            /**
             * Inside this class the simple name ParamsBeans resolves to
             * ClassificationBeans.ParamsBeans, which shadows CoverImgBeans.ParamsBeans; the two
             * are different types and cannot be assigned to each other.
             */
            private ParamsBeans params;
            private Object courseId;
            private Object level;
            /**
             * The only String-typed field in this class; Gson reads a JSON number here as its
             * text.
             */
            private String category;
            private Object region;
            private Object iconPath;
            private Object flagShow;
            private Object soft;
            private Object scheduleNumber;
            private Object classRoleSlideshow;

            public Object getSearchValue() {
                return searchValue;
            }

            public void setSearchValue(Object searchValue) {
                this.searchValue = searchValue;
            }

            public Object getCreateBy() {
                return createBy;
            }

            public void setCreateBy(Object createBy) {
                this.createBy = createBy;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public Object getUpdateBy() {
                return updateBy;
            }

            public void setUpdateBy(Object updateBy) {
                this.updateBy = updateBy;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public ParamsBeans getParams() {
                return params;
            }

            public void setParams(ParamsBeans params) {
                this.params = params;
            }

            public Object getCourseId() {
                return courseId;
            }

            public void setCourseId(Object courseId) {
                this.courseId = courseId;
            }

            public Object getLevel() {
                return level;
            }

            public void setLevel(Object level) {
                this.level = level;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public Object getRegion() {
                return region;
            }

            public void setRegion(Object region) {
                this.region = region;
            }

            public Object getIconPath() {
                return iconPath;
            }

            public void setIconPath(Object iconPath) {
                this.iconPath = iconPath;
            }

            public Object getFlagShow() {
                return flagShow;
            }

            public void setFlagShow(Object flagShow) {
                this.flagShow = flagShow;
            }

            public Object getSoft() {
                return soft;
            }

            public void setSoft(Object soft) {
                this.soft = soft;
            }

            public Object getScheduleNumber() {
                return scheduleNumber;
            }

            public void setScheduleNumber(Object scheduleNumber) {
                this.scheduleNumber = scheduleNumber;
            }

            public Object getClassRoleSlideshow() {
                return classRoleSlideshow;
            }

            public void setClassRoleSlideshow(Object classRoleSlideshow) {
                this.classRoleSlideshow = classRoleSlideshow;
            }

            /**
             * Empty, like the other ParamsBeans types, so its contents are dropped during mapping.
             */
            public static class ParamsBeans {
            }
        }
    }

    /**
     * The list payload: a total count, a code and message, and the paper rows themselves.
     */
    public static class DataBeans {
        /**
         * total is taken as given and is never checked against rows.size(), so the two can differ.
         */
        private int total;
        /**
         * Reads the JSON key code into codeX, so the Java name and the key differ; the field can
         * be renamed freely as long as the annotation stays.
         */
        @SerializedName("code")
        private int codeX;
        /**
         * Likewise msg goes into msgX; as Object it may hold a String, a map or null, depending on
         * what arrives.
         */
        @SerializedName("msg")
        private Object msgX;
        /**
         * Null when rows is missing and empty when it is [], so callers have to handle both cases.
         */
        private List<RowsBeans> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBeans> getRows() {
            return rows;
        }

        public void setRows(List<RowsBeans> rows) {
            this.rows = rows;
        }

        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public Object getMsgX() {
            return msgX;
        }

        public void setMsgX(Object msgX) {
            this.msgX = msgX;
        }

        /**
         * One paper entry: name, points, length and counts as text, plus ids, status and flags.
         */
        public static class RowsBeans {
            private int paperId;
            private String paperName;
            private String totalPoints;
            private String testLength;
            /**
             * ywcCount and wwcCount are Strings, so they need parsing before any arithmetic.
             */
            private String ywcCount;

            public String getYwcCount() {
                return ywcCount;
            }

            public void setYwcCount(String ywcCount) {
                this.ywcCount = ywcCount;
            }

            public String getWwcCount() {
                return wwcCount;
            }

            public void setWwcCount(String wwcCount) {
                this.wwcCount = wwcCount;
            }

            /**
             * Declared after its accessors, which Java allows; it is mapped like any other field.
             */
            private String wwcCount;
            private Object searchValue;
            private Object createBy;
            private String createTime;
            private Object updateBy;
            private String updateTime;
            private String remark;
            private ParamsBeans params;
            private int examinationId;
            /**
             * The annotation key is not the plain questionCount, so this int and the questionCount
             * field below read two different JSON keys; each stays 0 when its key is absent.
             */
            @SerializedName("questionCount│ ")
            private int _$QuestionCount253;
            /**
             * The plain questionCount, mapped from a key of the same name and not linked in code
             * to _$QuestionCount253.
             */
            private int questionCount;
            private Object paperType;
            /**
             * money is Object here while CoverImgBeans.money is a double, so a price of 10 reads
             * here as the Double 10.0 and has to be cast before use.
             */
            private Object money;
            private Object thirdParty;
            /**
             * status and paperType are Object, so their runtime type follows the JSON: a Double
             * for numbers and a String for text.
             */
            private Object status;
            private String examinationName;
            private Object areaId;
            /**
             * False when the key is missing.
             */
            private boolean flag;

            public Object getSearchValue() {
                return searchValue;
            }

            public void setSearchValue(Object searchValue) {
                this.searchValue = searchValue;
            }

            public Object getCreateBy() {
                return createBy;
            }

            public void setCreateBy(Object createBy) {
                this.createBy = createBy;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public Object getUpdateBy() {
                return updateBy;
            }

            public void setUpdateBy(Object updateBy) {
                this.updateBy = updateBy;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public ParamsBeans getParams() {
                return params;
            }

            public void setParams(ParamsBeans params) {
                this.params = params;
            }

            /**
             * paperId and examinationId are ints, so a missing key gives 0.
             */
            public int getPaperId() {
                return paperId;
            }

            public void setPaperId(int paperId) {
                this.paperId = paperId;
            }

            public int getExaminationId() {
                return examinationId;
            }

            public void setExaminationId(int examinationId) {
                this.examinationId = examinationId;
            }

            public String getPaperName() {
                return paperName;
            }

            public void setPaperName(String paperName) {
                this.paperName = paperName;
            }

            /**
             * totalPoints and testLength are text, so a value such as "100" has to be parsed to
             * get 100.
             */
            public String getTotalPoints() {
                return totalPoints;
            }

            public void setTotalPoints(String totalPoints) {
                this.totalPoints = totalPoints;
            }

            public String getTestLength() {
                return testLength;
            }

            public void setTestLength(String testLength) {
                this.testLength = testLength;
            }

            /**
             * Returns the plain questionCount field, not the annotated one.
             */
            public int getQuestionCount() {
                return questionCount;
            }

            public void setQuestionCount(int questionCount) {
                this.questionCount = questionCount;
            }

            public Object getPaperType() {
                return paperType;
            }

            public void setPaperType(Object paperType) {
                this.paperType = paperType;
            }

            public Object getMoney() {
                return money;
            }

            public void setMoney(Object money) {
                this.money = money;
            }

            public Object getThirdParty() {
                return thirdParty;
            }

            public void setThirdParty(Object thirdParty) {
                this.thirdParty = thirdParty;
            }

            public Object getStatus() {
                return status;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public String getExaminationName() {
                return examinationName;
            }

            public void setExaminationName(String examinationName) {
                this.examinationName = examinationName;
            }

            public Object getAreaId() {
                return areaId;
            }

            public void setAreaId(Object areaId) {
                this.areaId = areaId;
            }

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }

            /**
             * Accessors for the annotated count; they keep the field name exactly as it is.
             */
            public int get_$QuestionCount253() {
                return _$QuestionCount253;
            }

            public void set_$QuestionCount253(int _$QuestionCount253) {
                this._$QuestionCount253 = _$QuestionCount253;
            }

            /**
             * Empty, and distinct from the other two ParamsBeans types; the params field of
             * RowsBeans resolves to this one.
             */
            public static class ParamsBeans {
            }
        }
    }
}
