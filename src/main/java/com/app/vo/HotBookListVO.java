/*
 * A result wrapper for a list of books, with a boxed error code and a message. ListEntity adds
 * nothing to BookInfoById.BookEntity.
 */
package com.app.vo;

import java.util.List;

public class HotBookListVO {
    private Integer errcode;
    private String errmsg;
    private List<ListEntity> list;

    public Integer getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity extends BookInfoById.BookEntity {
    }
}
