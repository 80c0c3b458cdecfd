/*
 * Persists one lending-request record through LitePal's DataSupport, which maps the class to a
 * table and each field to a column. It also implements Serializable so a record can be passed as
 * one object. The get/set pairs carry no logic.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LentApply extends DataSupport implements Serializable {

    private String lenterName;
    private String relentId;
    private String lenterCertId;
    private String propNo;
    private String bookName;
    /**
     * A Long wrapper, so the time can be absent (null) instead of defaulting to 0; unboxing it
     * into a long while it is null throws NullPointerException.
     */
    private Long	oprationTime;
    private String userid;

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

    public String getLenterName() {
        return lenterName;
    }

    public void setLenterName(String lenterName) {
        this.lenterName = lenterName;
    }

    public String getRelentId() {
        return relentId;
    }

    public void setRelentId(String relentId) {
        this.relentId = relentId;
    }

    public String getLenterCertId() {
        return lenterCertId;
    }

    public void setLenterCertId(String lenterCertId) {
        this.lenterCertId = lenterCertId;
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
