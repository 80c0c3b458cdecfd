/*
 * Persists one lending result through LitePal's DataSupport, one column per field, and is
 * Serializable so a record can be passed whole. A record pairs a borrower, a book and a time with
 * a boolean outcome and the owning user id.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LentResults extends DataSupport implements Serializable {

   private String relentId;
    private	String borrwerId;
    private	String borrowerName;
  private  String	propNo;
  private   String bookName;
    /**
     * Long wrapper: null when never set, and unboxing it then throws.
     */
    private    Long	oprationTime;
    /**
     * A primitive that defaults to false, so an unset outcome looks the same as a false one.
     */
    private	boolean result;
    private String userid;//用户id

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Long getOprationTime() {
        return oprationTime;
    }

    public void setOprationTime(Long oprationTime) {
        this.oprationTime = oprationTime;
    }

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
}
