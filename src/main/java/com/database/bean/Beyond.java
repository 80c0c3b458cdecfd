/*
 * Describes one lending record as a LitePal model: each instance maps to a table row that the
 * DataSupport base class can save, query and delete. Because it is Serializable, the same object
 * can also go through Java serialization.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Beyond extends DataSupport implements Serializable {
    private String bookName;//书名
    private String lendDate;//借阅时间
    private String certId;//证件Id
    /**
     * Remaining days and lend date are kept as text, so any date or day arithmetic needs parsing
     * by the caller, and nothing here checks their format or range.
     */
    private String restDay;//剩余天数
    private String readerName;//被借人
    private String propNoF;//借的图书id
    private String userid;//用户

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPropNoF() {
        return propNoF;
    }

    public void setPropNoF(String propNoF) {
        this.propNoF = propNoF;
    }

    public String getRestDay() {
        return restDay;
    }

    public void setRestDay(String restDay) {
        this.restDay = restDay;
    }

    public String getReaderName() {
        return readerName;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }

    public String getLendDate() {
        return lendDate;
    }

    public void setLendDate(String lendDate) {
        this.lendDate = lendDate;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
