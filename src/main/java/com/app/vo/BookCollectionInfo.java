/*
 * Holds one collection entry: a numeric id, a nested Marc record, and the entry's own card id,
 * date, state and ISBN, each set through its own setter.
 */
package com.app.vo;

public class BookCollectionInfo {
    /**
     * A primitive int, so an entry whose id was never set reads 0 and cannot be told apart from a
     * real id of 0.
     */
    private int colId;

    public int getColId() {
        return colId;
    }

    public void setColId(int colId) {
        this.colId = colId;
    }

    /**
     * marc : {"mTitle":"软件测试教程","mCallNo":"TP311.5-43/C316","mAuthor":"蔡建平","mIsbn":"9787121169114"}
     * colDate : 2015-11-05 17:15
     * colState : 未下架
     * isbn : 9787121169114
     */

    private Marc marc;
    private String certId;
    private String colDate;
    private String colState;
    /**
     * Stored apart from the ISBN inside marc. The sample gives both the same value, but nothing
     * here keeps them equal.
     */
    private String isbn;

    public Marc getMarc() {
        return marc;
    }

    public void setMarc(Marc marc) {
        this.marc = marc;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getColDate() {
        return colDate;
    }

    public void setColDate(String colDate) {
        this.colDate = colDate;
    }

    public String getColState() {
        return colState;
    }

    public void setColState(String colState) {
        this.colState = colState;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }


}
