/*
 * Holds one stored collection entry for a single book: a numeric id, a nested MarcSingle record,
 * and the entry's own card id, date, state and ISBN. Fields are set one by one, and none is
 * derived from another.
 */
package com.app.vo;

import java.io.Serializable;

/**
 * @ClassName: ClollectionSingle.java
 * @PackagePath: com.app.vo
 * @Description: 单个图书的收藏信息
 */
public class ClollectionSingle implements Serializable {
    /**
     * 收藏记录的id
     */
    private int colId;
    /**
     * marc : {"mTitle":"致年轻的妻子","mCallNo":"I712/Z741 C235 348","mAuthor":"[法]圣埃克苏佩里 [法]安德烈?莫洛亚 [法]阿尔贝?加缪著","mIsbn":"9787806473770"}
     * colDate : 2015-11-05 17:15
     * colState : 未下架
     * isbn : 9787121169114
     */
    private MarcSingle marc;
    /**
     * 证号
     */
    private String certId;
    /**
     * 收藏的时间
     */
    private String colDate;
    /**
     * 收藏图书的状态
     */
    private String colState;
    /**
     * 收藏图书的ISBN号
     */
    private String isbn;

    /**
     * Returns 0 for an entry whose id was never set, since the field is a primitive int.
     */
    public int getColId() {
        return colId;
    }

    public void setColId(int colId) {
        this.colId = colId;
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

    /**
     * The sample shows a top-level isbn that differs from the mIsbn inside marc, so the two values
     * are independent and this setter leaves marc unchanged.
     */
    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public MarcSingle getMarc() {
        return marc;
    }

    public void setMarc(MarcSingle marc) {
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


}
