/*
 * Response whose data lists people, each with an id, user name, photo path and a review count,
 * beside errcode.
 */
package com.database.bean;

import java.util.List;

public class DaShiList {
    private List<DataBean> data;
    private int errcode;

    public List<DataBean> getData() {
        return data;
    }

    public int getErrcode() {
        return errcode;
    }

    public static class DataBean {
        /**
         * A String, so ordering by it as text puts "12" before "9"; parse it first.
         */
        private String bookReviewCount;
        /**
         * Named with an underscore, so its getter is getPerson_id.
         */
        private String person_id;
        private String photoPath;
        private String userName;

        public String getBookReviewCount() {
            return bookReviewCount;
        }

        public String getPerson_id() {
            return person_id;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public String getUserName() {
            return userName;
        }
    }
}
