/*
 * Holds one page of lend records with paging data, a total lend count, and an error code and
 * message. Each LendListBean tracks one loan through its share, request, agree, send and receive
 * times, plus the owner's and borrower's ids and names and a status string.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class DriftingDetailGroupList implements Serializable {

    private int pageNow;
    private int pageSize;
    private String errmsg;
    private int totalPage;
    /**
     * lendCount, pageSize, totalPage and pageNow are independent ints, all 0 when unset. Nothing
     * checks that totalPage matches lendCount divided by pageSize.
     */
    private int lendCount;
    private int errcode;
    /**
     * Null until setLendList is called. The getter hands back this same list, so edits made
     * through it change this object.
     */
    private List<LendListBean> lendList;

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getLendCount() {
        return lendCount;
    }

    public void setLendCount(int lendCount) {
        this.lendCount = lendCount;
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

    public List<LendListBean> getLendList() {
        return lendList;
    }

    public void setLendList(List<LendListBean> lendList) {
        this.lendList = lendList;
    }

    /**
     * Static nested and Serializable, since the outer list field is serialized with its entries.
     * Without Serializable here, serializing a non-empty page would throw
     * NotSerializableException.
     */
    public static class LendListBean implements Serializable {
        /**
         * The five time fields are primitive longs, so an unset time reads 0 rather than null.
         * Nothing here checks their order, for example that sendTime follows agreeTime.
         */
        private long agreeTime; //同意时间
        private String lendStatus;//借阅状态
        private long recvTime; //收到时间
        private long sendTime; //寄出时间
        private String lendPersonId;//借阅者userId
        private long lendReqTime;//借阅时间
        private long shareTime; //分享时间
        private String hasPersonId; //拥有者userId
        private String hasUserName; //拥有者name
        /**
         * Paired with lendPersonId as hasUserName is paired with hasPersonId; like the other
         * strings, it reads null until set.
         */
        private String lendUserName;

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public long getRecvTime() {
            return recvTime;
        }

        public void setRecvTime(long recvTime) {
            this.recvTime = recvTime;
        }

        public String getLendUserName() {
            return lendUserName;
        }

        public void setLendUserName(String lendUserName) {
            this.lendUserName = lendUserName;
        }

        public String getLendPersonId() {
            return lendPersonId;
        }

        public void setLendPersonId(String lendPersonId) {
            this.lendPersonId = lendPersonId;
        }

        public long getAgreeTime() {
            return agreeTime;
        }

        public void setAgreeTime(long agreeTime) {
            this.agreeTime = agreeTime;
        }

        /**
         * Returns the status text as stored; this class gives no meaning to its values.
         */
        public String getLendStatus() {
            return lendStatus;
        }

        public void setLendStatus(String lendStatus) {
            this.lendStatus = lendStatus;
        }

        public long getLendReqTime() {
            return lendReqTime;
        }

        public void setLendReqTime(long lendReqTime) {
            this.lendReqTime = lendReqTime;
        }

        public long getShareTime() {
            return shareTime;
        }

        public void setShareTime(long shareTime) {
            this.shareTime = shareTime;
        }

        public String getHasPersonId() {
            return hasPersonId;
        }

        public void setHasPersonId(String hasPersonId) {
            this.hasPersonId = hasPersonId;
        }

        public String getHasUserName() {
            return hasUserName;
        }

        public void setHasUserName(String hasUserName) {
            this.hasUserName = hasUserName;
        }
    }
}
