/*
 * Plain holder for the same six lending fields as the persisted record, without the user field,
 * LitePal persistence or Serializable, so it lives only in memory.
 */
package com.database.bean;

public class BeyondInfoVo {
    /**
     * All fields are strings with no defaults or validation. Unset ones read back as null, and
     * each setter stores whatever reference it is given.
     */
    private String propNoF;
    private String restDay;
    private String readerName;
    private String lendDate;
    private String certId;
    private String bookName;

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
