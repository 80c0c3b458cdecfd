package com.database.bean;

import java.util.List;

public class DaiFaListVo {
    private int errcode;
    private String errmsg;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String address;
        private String borrowPersonId;
        private String borrowPersonName;
        private String driftDetailId;
        private String driftId;
        private String phone;
        private String receiveName;
        private long reqDatetime;
        private String sbookId;
        private String thumbnailPath;
        private String title;

        public String getAddress() {
            return address;
        }

        public String getBorrowPersonId() {
            return borrowPersonId;
        }

        public String getBorrowPersonName() {
            return borrowPersonName;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public String getDriftId() {
            return driftId;
        }

        public String getPhone() {
            return phone;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public long getReqDatetime() {
            return reqDatetime;
        }

        public String getSbookId() {
            return sbookId;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public String getTitle() {
            return title;
        }
    }
}
