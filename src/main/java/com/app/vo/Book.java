/*
 * Plain holder for one book's five text fields, each set and read through its own accessor with no
 * checks or defaults, so a field left unset reads back as null.
 */
package com.app.vo;

/**
 * @package  com.app.vo
 * @description 图书信息
 */
public class Book {

    private String prorNo;
    /**
     * Kept as text, not a boolean, and its allowed values are not fixed here, so callers compare
     * the string exactly as it was supplied.
     */
    private String lendFlag;
    private String name;
    private String isbn;
    private String callNo;
    public String getCallNo() {
        return callNo;
    }

    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getLendFlag() {
        return lendFlag;
    }

    public void setLendFlag(String lendFlag) {
        this.lendFlag = lendFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProrNo() {
        return prorNo;
    }

    public void setProrNo(String prorNo) {
        this.prorNo = prorNo;
    }

}
