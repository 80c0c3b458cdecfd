/*
 * Holds the loan details for one borrowed book: a status code and message, the book's record
 * fields, the reader's card and name, three time values for lending, return and renewal, and two
 * image URLs. All fields are set and read through plain accessors with no checks. The field
 * declarations are split between the top and bottom of the class, which Java allows, so several
 * accessors refer to fields declared after them.
 */
package com.app.vo;

import java.io.Serializable;

/**
 * @ClassName: BookLentInfoVO.java
 * @PackagePath: com.app.vo
 * @Description: 图书基本借阅信息（用于显示单本图书借阅信息）
 */
public class BookLentInfoVO implements Serializable{
    /**
     * Stored as a Long, like lendDate and retDate, so each may be null when absent. The class does
     * not say what unit or epoch the numbers use and never compares them.
     */
    private Long renewDate;

    public Long getRenewDate() {
        return renewDate;
    }

    public void setRenewDate(Long renewDate) {
        this.renewDate = renewDate;
    }
    private String bookIconUrl;
    private String bookOriginUrl;
    private String propNo;
    private String publisher;
    private String pubYear;

    public String getPubYear() {
        return pubYear;
    }

    public void setPubYear(String pubYear) {
        this.pubYear = pubYear;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setErrcode(Integer errcode) {
           this.errcode = errcode;
    }

    /**
     * Spelled setMAuthor with a capital M, while AsordMarc uses setmAuthor for a field of the same
     * name, so code that looks up accessors by name must follow each class's own spelling.
     */
    public void setMAuthor(String mAuthor) {
           this.mAuthor = mAuthor;
    }

    public void setIsbn(String isbn) {
           this.isbn = isbn;
    }

    public void setMCallNo(String mCallNo) {
           this.mCallNo = mCallNo;
    }

    public void setErrmsg(String errmsg) {
           this.errmsg = errmsg;
    }

    public void setCertId(String certId) {
           this.certId = certId;
    }

    public void setUserName(String userName) {
           this.userName = userName;
    }

    public void setBookName(String bookName) {
           this.bookName = bookName;
    }

    public void setRetDate(Long retDate) {
           this.retDate = retDate;
    }

    /**
     * Takes an Integer, so a missing count reads null, not 0, and no upper limit is enforced here.
     */
    public void setRenewTimes(Integer renewTimes) {
           this.renewTimes = renewTimes;
    }

    public void setLendDate(Long lendDate) {
           this.lendDate = lendDate;
    }

    public void setBookIconUrl(String bookIconUrl) {
           this.bookIconUrl = bookIconUrl;
    }

    public void setBookOriginUrl(String bookOriginUrl) {
           this.bookOriginUrl = bookOriginUrl;
    }

    public void setPropNo(String propNo) {
           this.propNo = propNo;
    }


    public Integer getErrcode() {
           return errcode;
    }

    public String getMAuthor() {
           return mAuthor;
    }

    public String getIsbn() {
           return isbn;
    }

    public String getMCallNo() {
           return mCallNo;
    }

    public String getErrmsg() {
           return errmsg;
    }

    public String getCertId() {
           return certId;
    }

    public String getUserName() {
           return userName;
    }

    public String getBookName() {
           return bookName;
    }

    public Long getRetDate() {
           return retDate;
    }

    public Integer getRenewTimes() {
           return renewTimes;
    }

    public Long getLendDate() {
           return lendDate;
    }

    public String getBookIconUrl() {
           return bookIconUrl;
    }

    public String getBookOriginUrl() {
           return bookOriginUrl;
    }

    public String getPropNo() {
           return propNo;
    }


	/**错误码*/
    private Integer errcode;
	/**作者*/
    private String mAuthor;
	/**国际标准书号*/
    private String isbn;
	/**索书号*/
    private String mCallNo;
	/**错误说明*/
    private String errmsg;
	/**证号*/
    private String certId;
	/**读者姓名*/
    private String userName;
	/**书名*/
    private String bookName;
	/**应还日期*/
    private Long retDate;
	/**续借次数*/
    private Integer renewTimes;
	/**借出日期*/
    private Long lendDate;


}
