/*
 * A result wrapper with a boxed error code, a message and one Book; errcode is null, not 0, when
 * unset.
 */
package com.app.vo;

public class GetBookInfoByPropNo {
    private Integer errcode;
    private String errmsg;
    private Book book;

    public Integer getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Book getBook() {
        return book;
    }
}
