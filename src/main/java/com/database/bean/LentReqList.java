/*
 * Holds a response made of an errcode and a list of entries, each pairing a book id and title with
 * the requesting person's id and user name and a createTime.
 */
package com.database.bean;

import java.util.List;

public class LentReqList {
    private int errcode;
    private List<ListEntity> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String bookId;
        /**
         * A primitive long, so a missing value reads as 0, not null.
         */
        private long createTime;
        private String reqPersonId;
        private String reqPersonUserName;
        private String title;

        public String getBookId() {
            return bookId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getReqPersonId() {
            return reqPersonId;
        }

        public String getReqPersonUserName() {
            return reqPersonUserName;
        }

        public String getTitle() {
            return title;
        }
    }
}
