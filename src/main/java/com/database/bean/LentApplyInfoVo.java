/*
 * Carries the same fields as LentApply except userid, with no LitePal persistence and no
 * Serializable; nothing here converts between the two types.
 */
package com.database.bean;

public class LentApplyInfoVo {
    private String lenterName;
    private String relentId;
    private String lenterCertId;
    private String propNo;
    private String bookName;
    /**
     * Long, so an absent time stays null; callers that unbox it must check for null first.
     */
    private Long	oprationTime;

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
