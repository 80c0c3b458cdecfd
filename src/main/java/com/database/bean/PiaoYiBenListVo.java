/*
 * Serializable result wrapper holding a result code, a message and a list of ListBean records that
 * describe books with ids, counts and the lender's name. Every field has a getter and a setter, so
 * instances can be built by hand or filled reflectively, then passed through Java serialization.
 * No serialVersionUID is declared, so the default one is derived from the class shape. Any change
 * to the fields therefore makes older serialized forms unreadable.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class PiaoYiBenListVo implements Serializable {
    private int errcode;
    private String errmsg;
    /**
     * Writing the whole object also needs the concrete List implementation to be serializable. A
     * null list is allowed and stays null.
     */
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
     * Stores the caller's list reference itself, so later changes to that list show through this
     * object.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Must implement Serializable too, because it is reachable from list. Without it, writing the
     * outer object throws NotSerializableException.
     */
    public static class ListBean implements Serializable {
        private String title;
        private String thumbnailPath;
        private String authors;
        private String sbookId;
        /**
         * Kept as raw text, with no parsing or format check here.
         */
        private String createDatetime;
        private String driftRecordId;
        /**
         * collectionCount and lendCount are Strings, so numeric use requires the caller to parse
         * them.
         */
        private String collectionCount;
        private String driftDetailId;
        private String isbn;
        private String lendCount;
        private String lendPersonName;
        /**
         * A plain identifier string; the setters here never validate or trim their input.
         */
        private String upPersonId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public String getAuthors() {
            return authors;
        }

        public void setAuthors(String authors) {
            this.authors = authors;
        }

        public String getSbookId() {
            return sbookId;
        }

        public void setSbookId(String sbookId) {
            this.sbookId = sbookId;
        }

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public String getDriftRecordId() {
            return driftRecordId;
        }

        public void setDriftRecordId(String driftRecordId) {
            this.driftRecordId = driftRecordId;
        }

        public String getCollectionCount() {
            return collectionCount;
        }

        public void setCollectionCount(String collectionCount) {
            this.collectionCount = collectionCount;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public void setDriftDetailId(String driftDetailId) {
            this.driftDetailId = driftDetailId;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public String getLendCount() {
            return lendCount;
        }

        public void setLendCount(String lendCount) {
            this.lendCount = lendCount;
        }

        public String getLendPersonName() {
            return lendPersonName;
        }

        public void setLendPersonName(String lendPersonName) {
            this.lendPersonName = lendPersonName;
        }

        public String getUpPersonId() {
            return upPersonId;
        }

        public void setUpPersonId(String upPersonId) {
            this.upPersonId = upPersonId;
        }
    }
}
