/*
 * Carries a response for one book activity: an error code and message beside a nested DataBean
 * with the activity's fields. Callers read errcode and errmsg, then the data, which stays null
 * unless it was set. Both classes are Serializable, so the whole tree can go through Java
 * serialization together.
 */
package com.database.bean;

import java.io.Serializable;

public class BookActionDetail implements Serializable {

    /**
     * Stays null unless setData is called, so readers must check it before calling any DataBean
     * getter.
     */
    private DataBean data;
    private String errmsg;
    /**
     * Primitive int, so an unset code reads as 0 and cannot be told apart from an explicit 0.
     */
    private int errcode;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Static nested, and Serializable because the outer class holds it in a non-transient field.
     * If it were not Serializable, serializing a BookActionDetail with non-null data would throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        //1:已开始  0:点击开始  2 :已结束(查看详情)  3 :已过期
        private int active;
        /**
         * Every boolean, int and long field below is primitive, so when unset it reads false or 0
         * rather than null.
         */
        private String id;
        private boolean isDeleted;
        private int checkStatus;
        private boolean hotFlag;
        private String theme;
        private String ringThemeId;
        private String ringThemeName;//分会名称
        private String prize;
        /**
         * Creation, start, end and modification times are plain longs with no unit or conversion
         * here. Comparing startDate and endDate against a clock is left to callers.
         */
        private long createDateTime;
        private String image;
        private long startDate;
        private long endDate;
        private String introduction;
        /**
         * The limit flag and the limitTo string are set independently, and nothing here ties one
         * to the other.
         */
        private boolean limit;
        private String limitTo;
        private String createPersonId;
        private long modifyDateTime;
        private String rater;
        private String introductionStr;
        private String operationUrl;    // 图书章活动-> 跳转图书闪控界面
        private String activityUrl;   // 图书章活动 -> 跳转图书闪控界面 活动图标路径

        /**
         * Both URL fields are returned as stored. Nothing here checks that they are well-formed or
         * non-empty.
         */
        public String getOperationUrl() {
            return operationUrl;
        }

        public void setOperationUrl(String operationUrl) {
            this.operationUrl = operationUrl;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        /**
         * Returns the raw int with no range check, so values outside the four listed codes pass
         * through unchanged.
         */
        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public String getRingThemeName() {
            return ringThemeName;
        }

        public void setRingThemeName(String ringThemeName) {
            this.ringThemeName = ringThemeName;
        }

        public String getIntroductionStr() {
            return introductionStr;
        }

        public void setIntroductionStr(String introductionStr) {
            this.introductionStr = introductionStr;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public long getCreateDateTime() {
            return createDateTime;
        }

        public void setCreateDateTime(long createDateTime) {
            this.createDateTime = createDateTime;
        }

        public String getCreatePersonId() {
            return createPersonId;
        }

        public void setCreatePersonId(String createPersonId) {
            this.createPersonId = createPersonId;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public boolean isHotFlag() {
            return hotFlag;
        }

        public void setHotFlag(boolean hotFlag) {
            this.hotFlag = hotFlag;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        /**
         * Under JavaBeans naming, isIsDeleted and setIsDeleted both resolve to the property
         * isDeleted, which matches the field name.
         */
        public boolean isIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        public boolean isLimit() {
            return limit;
        }

        public void setLimit(boolean limit) {
            this.limit = limit;
        }

        public String getLimitTo() {
            return limitTo;
        }

        public void setLimitTo(String limitTo) {
            this.limitTo = limitTo;
        }

        public long getModifyDateTime() {
            return modifyDateTime;
        }

        public void setModifyDateTime(long modifyDateTime) {
            this.modifyDateTime = modifyDateTime;
        }

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }

        public String getRater() {
            return rater;
        }

        public void setRater(String rater) {
            this.rater = rater;
        }

        public String getRingThemeId() {
            return ringThemeId;
        }

        public void setRingThemeId(String ringThemeId) {
            this.ringThemeId = ringThemeId;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

    }
}
