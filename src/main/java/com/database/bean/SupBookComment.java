/*
 * Read-only result of a code plus a list of DataBean entries. Each entry holds a book name, a
 * review id, a user name and an int diggNumber.
 */
package com.database.bean;

import java.util.List;

public class SupBookComment {
    private List<DataBean> data;
    private int errcode;

    public List<DataBean> getData() {
        return data;
    }

    public int getErrcode() {
        return errcode;
    }

    public static class DataBean {
        private String bookName;
        private String bookReviewId;
        private int diggNumber;
        private String userName;

        public String getBookName() {
            return bookName;
        }

        public String getBookReviewId() {
            return bookReviewId;
        }

        public int getDiggNumber() {
            return diggNumber;
        }

        /**
         * The only setter in this file; it lets a caller change diggNumber in place on a received
         * entry, with no bounds checked.
         */
        public void setDiggNumber(int diggNumber) {
            this.diggNumber = diggNumber;
        }

        public String getUserName() {
            return userName;
        }
    }
}
