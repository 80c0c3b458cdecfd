/*
 * Holds a response made of an errcode and a list of entries, each naming a book number, a
 * donateBookId, an organisation name, a user name and a createTime.
 */
package com.database.bean;

import java.util.List;

public class JuanBookList {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * bookNumber is a String, not a number type, so compare it as text.
         */
        private String bookNumber;
        /**
         * A primitive long, so an absent value reads as 0 rather than null.
         */
        private long createTime;
        private String donateBookId;
        private String orgName;
        private String userName;

        public String getBookNumber() {
            return bookNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDonateBookId() {
            return donateBookId;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getUserName() {
            return userName;
        }
    }
}
