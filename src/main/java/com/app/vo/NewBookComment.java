/*
 * A result wrapper with a boxed error code, a message and an ArrayList of NewBookCommentList
 * entries; the error code and the list are both null when unset.
 */
package com.app.vo;

import java.util.ArrayList;

public class NewBookComment {
    private Integer errcode;
    private String errmsg;
    private ArrayList<NewBookCommentList> list;

    public Integer getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ArrayList<NewBookCommentList> getList() {
        return list;
    }
}
