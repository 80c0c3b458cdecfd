/*
 * A result wrapper with a message and a list of RingList entries. Its errcode is a String, unlike
 * the int or Integer codes of the other wrappers, so compare it with equals.
 */
package com.app.vo;

import java.util.List;

public class RingListVo {
    private String errcode;
    private String errmsg;
    private List<RingList> list;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<RingList> getList() {
        return list;
    }
}
