/*
 * Persists one admission-notice record through LitePal's DataSupport, one column per field, and is
 * Serializable so a record can be passed whole. Every field except sex is a String, including
 * dates, timestamps, coordinates and the version, so any comparison, sorting or arithmetic on them
 * needs parsing by the caller. The get/set pairs hold no logic or validation.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class NewStudentMess extends DataSupport implements Serializable {
    private  String  registCode;
    private String noticeCode;//学生标识
    private String regionName;//注册地区
    private String noticeTel;//手机号码
    private  String  remark;
    /**
     * Status values are free strings; nothing here restricts them to a set of codes, so callers
     * comparing them must match the exact stored text.
     */
    private  String registStatus;
    /**
     * A primitive int that defaults to 0 when never set, so an unset value can't be told from a
     * stored 0; the meaning of each number isn't defined here.
     */
    private int sex ;//性别
    private  String studentName;//名字
    private String registPhone;//用户手机号
    /**
     * Times and dates are strings, and text ordering matches time ordering only when every value
     * has the same fixed-width format: 1699999999999 sorts before 1700000000000, but 999 sorts
     * after 1000.
     */
    private String createTime;//创建时间
    private String registDate;//入学通知注册日期
    /**
     * Latitude and longitude are strings, so any distance or map use must parse them first, for
     * example with Double.parseDouble, which throws NumberFormatException on malformed text and
     * NullPointerException on null.
     */
    private String registLat;//学生入学通知地址纬度
    private String registLng;//学生入学通知地址经度
    private String activeDate;//激活日期
    private String activeTime;//激活时间戳
    private  String registTime;//学生注册时间
    private String createDate;//入学通知创建日期
    private String schoolCode;
    /**
     * bizId and schoolCode are plain strings with no uniqueness rule here; LitePal adds its own id
     * column, so duplicates of these values are saved as separate rows.
     */
    private String bizId;
    private String recordTimeStamp;
    private String major;//院校专业名称
    private String schoolName;//入学通知归属的院校名称
    private String synStatus;//记录同步状态
    private String regionCode;//注册地区英文标识
    /**
     * The version is a string too, and comparing versions such as 9 and 10 as text puts 10 first,
     * so parse before ordering.
     */
    private  String recordVer;//出入学通知数据版本
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegistLat() {
        return registLat;
    }

    public void setRegistLat(String registLat) {
        this.registLat = registLat;
    }

    public String getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(String synStatus) {
        this.synStatus = synStatus;
    }

    public String getRegistPhone() {
        return registPhone;
    }

    public void setRegistPhone(String registPhone) {
        this.registPhone = registPhone;
    }

    public String getRecordTimeStamp() {
        return recordTimeStamp;
    }

    public void setRecordTimeStamp(String recordTimeStamp) {
        this.recordTimeStamp = recordTimeStamp;
    }

    public String getRegistStatus() {
        return registStatus;
    }

    public void setRegistStatus(String registStatus) {
        this.registStatus = registStatus;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    public String getRegistLng() {
        return registLng;
    }

    public void setRegistLng(String registLng) {
        this.registLng = registLng;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getNoticeTel() {
        return noticeTel;
    }

    public void setNoticeTel(String noticeTel) {
        this.noticeTel = noticeTel;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getRecordVer() {
        return recordVer;
    }

    public void setRecordVer(String recordVer) {
        this.recordVer = recordVer;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public  String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getRegistCode() {
        return registCode;
    }

    public void setRegistCode(String registCode) {
        this.registCode = registCode;
    }

    public String getNoticeCode() {
        return noticeCode;
    }

    public void setNoticeCode(String noticeCode) {
        this.noticeCode = noticeCode;
    }
}
