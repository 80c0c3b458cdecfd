/*
 * Response with a list of entries pairing collId and collName, plus errcode and errmsg, all
 * read-only.
 */
package com.database.bean;

import java.util.List;

public class CollegesListVo {
    private List<CollegesBean> colleges;
    private int errcode;
    private String errmsg;

    public List<CollegesBean> getColleges() {
        return colleges;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public static class CollegesBean {
        /**
         * Both fields are Strings with no setter, so an entry missing either reads as null.
         */
        private String collId;
        private String collName;

        public String getCollId() {
            return collId;
        }

        public String getCollName() {
            return collName;
        }
    }
}
