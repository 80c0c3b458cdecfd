/*
 * Holds a response made of an errcode, an errmsg and a list of entries. Each entry combines book
 * details (title, authors, sbookId) with the drift code, ids, count and status, a bookStatusText
 * and a createDatetime string. Every field at both levels has a setter, so callers can build a
 * response or edit entries in place.
 */
package com.database.bean;

import java.util.List;

/**
 * errcode is an int, so an unset code reads as 0; errmsg and list read as null until they are set.
 */
public class MyPiaoshuListVo {
    private int errcode;
    private String errmsg;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String authors;
        private String bookDriftCode;
        /**
         * bookStatusText is stored text separate from driftStatus; setting one does not update the
         * other.
         */
        private String bookStatusText;
        /**
         * createDatetime is kept as a String, so any date arithmetic needs parsing first, and its
         * format is not fixed here.
         */
        private String createDatetime;
        /**
         * driftCount is a primitive int and driftStatus a primitive boolean, so missing values
         * read as 0 and false.
         */
        private int driftCount;
        private String driftDetailId;
        private String driftId;
        private String sbookId;
        private String title;
        private boolean driftStatus;

        public String getAuthors() {
            return authors;
        }

        public void setAuthors(String authors) {
            this.authors = authors;
        }

        public String getBookDriftCode() {
            return bookDriftCode;
        }

        public void setBookDriftCode(String bookDriftCode) {
            this.bookDriftCode = bookDriftCode;
        }

        public String getBookStatusText() {
            return bookStatusText;
        }

        public void setBookStatusText(String bookStatusText) {
            this.bookStatusText = bookStatusText;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public int getDriftCount() {
            return driftCount;
        }

        public void setDriftCount(int driftCount) {
            this.driftCount = driftCount;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public void setDriftDetailId(String driftDetailId) {
            this.driftDetailId = driftDetailId;
        }

        public String getDriftId() {
            return driftId;
        }

        public void setDriftId(String driftId) {
            this.driftId = driftId;
        }

        public String getSbookId() {
            return sbookId;
        }

        public void setSbookId(String sbookId) {
            this.sbookId = sbookId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isDriftStatus() {
            return driftStatus;
        }

        public void setDriftStatus(boolean driftStatus) {
            this.driftStatus = driftStatus;
        }
    }
}
