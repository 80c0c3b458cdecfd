/*
 * Response holder pairing an errcode with a list of entries that each carry only a remark string;
 * the list is null when never filled.
 */
package com.database.bean;

import java.util.List;

public class DriftingLogVo {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String remark;

        public String getRemark() {
            return remark;
        }
    }
}
