/*
 * Holds one entry from a popular list: a nested ReaderScore, the author, mCallNo, ISBN and title
 * fields, and a record number read through getMarcRecNo. Both setMarcRecNo and setAsordMarcRecNo
 * write the same marcRecNo field, so whichever runs last decides the value.
 */
package com.app.vo;

/**
 * The sample marc uses the key asordMarcRecNo, which getMarcRecNo also reads.
 */
public class HotAsordMarc {

    /**
     * marc : {"avgScore":"33.3","asordMarcRecNo":"A226303","mTitle":"高中新课标专题学","mCallNo":"G633/Z700","mAuthor":"中学生百科全书",
     * "mISBN":"9787559782478","commentCount":"1","scoreCount":"1"}
     */
    private ReaderScore readerScore;
    private String marcRecNo;
    private String asordMarcRecNo;
    /**
     * 作者
     */
    private String mAuthor;
    /**
     * 索书号
     */
    private String mCallNo;

    private String mISBN;
    /**
     * 书的名称
     */
    private String mTitle;

    /**
     * Returns the nested score object as stored, which is null unless setReaderScore has run.
     */
    public ReaderScore getReaderScore() {
        return readerScore;
    }

    public void setReaderScore(ReaderScore readerScore) {
        this.readerScore = readerScore;
    }

    public String getMarcRecNo() {
        // Falls back to the asordMarcRecNo field only while marcRecNo is null. For example, after
        // setMarcRecNo("B1") then setAsordMarcRecNo("A226303"), this returns "A226303".
        return marcRecNo != null ? marcRecNo : asordMarcRecNo;
    }

    public void setAsordMarcRecNo(String asordMarcRecNo) {
        this.marcRecNo = asordMarcRecNo;
    }

    public void setMarcRecNo(String marcRecNo) {
        this.marcRecNo = marcRecNo;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public String getmCallNo() {
        return mCallNo;
    }

    public void setmCallNo(String mCallNo) {
        this.mCallNo = mCallNo;
    }

    public String getmISBN() {
        return mISBN;
    }

    public void setmISBN(String mISBN) {
        this.mISBN = mISBN;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
