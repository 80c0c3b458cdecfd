/*
 * Carries the same fields as LentResults except userid, without LitePal persistence or
 * Serializable; nothing here converts between the two, so any copy is made field by field.
 */
package com.database.bean;

public class LentResultsInfoVo {

    private String relentId;
    private  String	borrwerId;
    private  String	borrowerName;
    private  String	propNo;
    private  String bookName;
    /**
     * Long, so the time may be null; check before unboxing it into a long.
     */
    private     Long	oprationTime;
    /**
     * Defaults to false when not set, so an absent outcome reads the same as a failed one.
     */
    private  boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getBorrwerId() {
        return borrwerId;
    }

    public void setBorrwerId(String borrwerId) {
        this.borrwerId = borrwerId;
    }

    public String getRelentId() {
        return relentId;
    }

    public void setRelentId(String relentId) {
        this.relentId = relentId;
    }

    public String getBorrowerName() {
        return borrowerName;
    }

    public void setBorrowerName(String borrowerName) {
        this.borrowerName = borrowerName;
    }

    public String getPropNo() {
        return propNo;
    }

    public void setPropNo(String propNo) {
        this.propNo = propNo;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Long getOprationTime() {
        return oprationTime;
    }

    public void setOprationTime(Long oprationTime) {
        this.oprationTime = oprationTime;
    }
}
