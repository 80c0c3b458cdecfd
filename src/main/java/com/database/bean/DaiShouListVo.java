/*
 * Response with errcode, errmsg and a list of entries. Each entry names a book title, thumbnail
 * path and lend person name, with ids and a request time, all with getters and setters. Unlike
 * DaiFaListVo and DaiHuanListVo, its entries do not extend DriftBookLogisticsEntity and define
 * their own fields.
 */
package com.database.bean;

import java.util.List;

public class DaiShouListVo {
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
     * Stores the given reference, so later changes by the caller show through getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * driftDetailId and driftId are separate ids; setting one leaves the other unchanged.
         */
        private String driftDetailId;
        private String driftId;
        private String lendPersonName;
        /**
         * A String, unlike the long times in other classes here, so it keeps whatever text the
         * caller gives and must be parsed before any time comparison.
         */
        private String reqDatetime;
        private String sbookId;
        private String thumbnailPath;
        private String title;
        /**
         * Plain int with no range check; an unset entry reads 0, and no values are defined here.
         */
        private int tradeMode;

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

        public String getLendPersonName() {
            return lendPersonName;
        }

        public void setLendPersonName(String lendPersonName) {
            this.lendPersonName = lendPersonName;
        }

        public String getReqDatetime() {
            return reqDatetime;
        }

        public void setReqDatetime(String reqDatetime) {
            this.reqDatetime = reqDatetime;
        }

        public String getSbookId() {
            return sbookId;
        }

        public void setSbookId(String sbookId) {
            this.sbookId = sbookId;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTradeMode() {
            return tradeMode;
        }

        public void setTradeMode(int tradeMode) {
            this.tradeMode = tradeMode;
        }
    }
}
