package com.database.bean;

import java.util.List;

public class DaiHuanListVo {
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

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String address;
        private String driftDetailId;
        private String driftId;
        private String phone;
        private long receiveDatetime;
        private String receiveName;
        private String sbookId;
        private String thumbnailPath;
        private String title;
        private String uploaderName;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getReceiveDatetime() {
            return receiveDatetime;
        }

        public void setReceiveDatetime(long receiveDatetime) {
            this.receiveDatetime = receiveDatetime;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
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

        public String getUploaderName() {
            return uploaderName;
        }

        public void setUploaderName(String uploaderName) {
            this.uploaderName = uploaderName;
        }
    }
}
