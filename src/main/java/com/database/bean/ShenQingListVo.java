/*
 * Read-only result with an error code, a message and a list of ListBean records. Each record links
 * a book (title, ISBN, sbookId) to a lender and a borrower name, with a timestamp kept as text and
 * a respStatus int. Fields have no setters and keep their defaults unless filled reflectively.
 */
package com.database.bean;

import java.util.List;

public class ShenQingListVo {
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
        private String createDatetime;
        private String id;
        private String isbn;
        private String lendPersonId;
        private String lendPersonName;
        /**
         * Returned as the raw int; no status values are defined or checked here, and an absent
         * value means 0.
         */
        private int respStatus;
        private String title;
        private String sbookId;
        /**
         * Only a name is kept for the borrower, while the lender has both an id and a name.
         */
        private String borrowPersonName;

        public String getCreateDatetime() {
            return createDatetime;
        }

        public String getId() {
            return id;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getLendPersonId() {
            return lendPersonId;
        }

        public String getLendPersonName() {
            return lendPersonName;
        }

        public int getRespStatus() {
            return respStatus;
        }

        public String getTitle() {
            return title;
        }

        public String getSbookId() {
            return sbookId;
        }

        public String getBorrowPersonName() {
            return borrowPersonName;
        }
    }
}
