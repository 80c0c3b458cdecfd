/*
 * Models a response holding one lending record plus an error code and message, where DataBean
 * holds the book's catalogue fields, the reader, the dates, and the renewal and overdue state.
 * Gson's SerializedName is imported, so JSON keys map to field names exactly, with one key
 * renamed. Neither class implements Serializable.
 */
package com.database.bean;

import com.google.gson.annotations.SerializedName;

public class LentInfo {

    private DataBean data;
    /**
     * Gson matches JSON keys to field names case-sensitively, so this class expects errCode and
     * errMsg, unlike the errcode/errmsg keys of the other result holders.
     */
    private int errCode;
    private String errMsg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * When a key is missing, Gson leaves the field at its Java default: false or 0 for the
     * primitives, and null for the Long and Integer wrappers.
     */
    public static class DataBean {

        private boolean exceed;
        /**
         * Stored as received; nothing here derives it from lendDate or returnDate, or ties it to
         * exceed.
         */
        private int exceedDays;
        /**
         * Long wrappers for the dates, so a missing date is null instead of 0; check for null
         * before unboxing.
         */
        private Long lendDate;
        private String marcAuthors;
        private String marcCover;
        private String marcIsbn;
        private String marcPropNo;
        private String marcTitle;
        private String readerId;
        private String readerName;
        private boolean renew;
        /**
         * An Integer, so a missing count is null rather than 0; unboxing it in arithmetic such as
         * renewCount + 1 throws when it is null.
         */
        private Integer renewCount;
        /**
         * return is a Java keyword and can't name a field, so the JSON key return is bound to
         * returnX; without this annotation, Gson would look for a key named returnX and the return
         * value would never reach the field.
         */
        @SerializedName("return")

        private boolean returnX;
        private Long returnDate;
        private String schoolId;

        public boolean isExceed() {
            return exceed;
        }

        public void setExceed(boolean exceed) {
            this.exceed = exceed;
        }

        public int getExceedDays() {
            return exceedDays;
        }

        public void setExceedDays(int exceedDays) {
            this.exceedDays = exceedDays;
        }

        public Long getLendDate() {
            return lendDate;
        }

        public void setLendDate(Long lendDate) {
            this.lendDate = lendDate;
        }

        public String getMarcAuthors() {
            return marcAuthors;
        }

        public void setMarcAuthors(String marcAuthors) {
            this.marcAuthors = marcAuthors;
        }

        public String getMarcCover() {
            return marcCover;
        }

        public void setMarcCover(String marcCover) {
            this.marcCover = marcCover;
        }

        public String getMarcIsbn() {
            return marcIsbn;
        }

        public void setMarcIsbn(String marcIsbn) {
            this.marcIsbn = marcIsbn;
        }

        public String getMarcPropNo() {
            return marcPropNo;
        }

        public void setMarcPropNo(String marcPropNo) {
            this.marcPropNo = marcPropNo;
        }

        public String getMarcTitle() {
            return marcTitle;
        }

        public void setMarcTitle(String marcTitle) {
            this.marcTitle = marcTitle;
        }

        public String getReaderId() {
            return readerId;
        }

        public void setReaderId(String readerId) {
            this.readerId = readerId;
        }

        public String getReaderName() {
            return readerName;
        }

        public void setReaderName(String readerName) {
            this.readerName = readerName;
        }

        public boolean isRenew() {
            return renew;
        }

        public void setRenew(boolean renew) {
            this.renew = renew;
        }

        public Integer getRenewCount() {
            return renewCount;
        }

        public void setRenewCount(Integer renewCount) {
            this.renewCount = renewCount;
        }

        public boolean isReturnX() {
            return returnX;
        }

        public void setReturnX(boolean returnX) {
            this.returnX = returnX;
        }

        public Long getReturnDate() {
            return returnDate;
        }

        public void setReturnDate(Long returnDate) {
            this.returnDate = returnDate;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }
    }
}
