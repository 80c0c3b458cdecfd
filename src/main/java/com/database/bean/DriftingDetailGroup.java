/*
 * Holds one page of share records with its paging data, a total share-record count, and an error
 * code and message. Each ShareRecordListBean gives one record's creation time, name, id and an
 * open flag.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class DriftingDetailGroup implements Serializable {

    private int pageNow;
    private int pageSize;
    private String errmsg;
    private int totalPage;
    private int shareRecordCount;
    private int errcode;
    /**
     * Null until setShareRecordList is called. The getter returns this same list, so changes made
     * through it alter this object.
     */
    private List<ShareRecordListBean> shareRecordList;

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getShareRecordCount() {
        return shareRecordCount;
    }

    public void setShareRecordCount(int shareRecordCount) {
        this.shareRecordCount = shareRecordCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public List<ShareRecordListBean> getShareRecordList() {
        return shareRecordList;
    }

    public void setShareRecordList(List<ShareRecordListBean> shareRecordList) {
        this.shareRecordList = shareRecordList;
    }

    public static class ShareRecordListBean implements Serializable {

        /**
         * createTime is a plain long with no unit or conversion here, and it reads 0 when unset.
         */
        private long createTime;
        private String name;
        private String shareRecordId;
        /**
         * Primitive boolean, false until setOpen is called. Its accessors isOpen and setOpen
         * resolve to the JavaBeans property open, not isOpen, so tools that map by property and
         * tools that map by field see different names.
         */
        private boolean isOpen;

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShareRecordId() {
            return shareRecordId;
        }

        public void setShareRecordId(String shareRecordId) {
            this.shareRecordId = shareRecordId;
        }
    }
}
