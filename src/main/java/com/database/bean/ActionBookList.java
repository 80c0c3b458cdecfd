/*
 * Wraps a response made of an error code, an error message and a data object holding a list of
 * entries, all through plain getters and setters.
 */
package com.database.bean;

import java.util.List;

public class ActionBookList {
    private DataBean data;
    private int errcode;
    private String errmsg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Adds nothing, so each entry carries exactly the fields of BookActionDetail.DataBean.
         */
        public static class ListBean extends BookActionDetail.DataBean {
        }
    }
}
