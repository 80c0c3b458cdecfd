/*
 * Describes one request entry: a book id, the requester's id and user name, a status string, a
 * createTime, and an address split into prov, city, county and town names plus a free address
 * line.
 */
package com.database.bean;

/**
 * The outer class has no fields or methods of its own; it only scopes ListBean.
 */
public class LentReqGroupListVo {
    public static class ListBean {
        private String address;
        private String bookId;
        private String cityName;
        private String countyName;
        private long createTime;
        private String provName;
        private String reqPersonId;
        private String reqPersonUserName;
        /**
         * reqStatus is a String, so status checks must compare text, and its values are not
         * defined here.
         */
        private String reqStatus;
        private String townName;

        public String getAddress() {
            return address;
        }

        public String getBookId() {
            return bookId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getProvName() {
            return provName;
        }

        public String getReqPersonId() {
            return reqPersonId;
        }

        public String getReqPersonUserName() {
            return reqPersonUserName;
        }

        public String getReqStatus() {
            return reqStatus;
        }

        public String getTownName() {
            return townName;
        }
    }
}
