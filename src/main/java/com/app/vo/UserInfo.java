/*
 * A user profile that extends LitePal's DataSupport, so an instance is stored locally as a row
 * with a column per field. It holds identity (person id, code, user and real name, phone, photo
 * path, sex), authentication state, school placement (school, college, major and class ids and
 * names), the academic period (enter, start and end year, term, week), and two counters kept as
 * strings. realName, phone, photoPath, authentication, college, startYear, endYear, term,
 * currentWeek, feeNumber and ringthemeNumber have getters only. Those fields are never changed by
 * this class's own methods.
 */
package com.app.vo;

import org.litepal.crud.DataSupport;

public class UserInfo extends DataSupport {
    private String personId;
    private String code;
    private String userName;
    private String realName;
    private String phone;
    private String photoPath;
    /**
     * sex and authentication are boxed Booleans, so each can be null as well as true or false, and
     * unboxing a null one throws NullPointerException.
     */
    private Boolean sex;
    private String designInfo;
    private Boolean authentication;
    private String authType;
    private String schoolId;
    private String schoolName;
    /**
     * college, collegeId and collegeName are separate fields. setCollegeId leaves college and
     * collegeName untouched, so the three can disagree.
     */
    private String college;
    private String collegeId;
    private String collegeName;
    private String major;
    private String majorName;
    /**
     * The accessors for this field are getaClassId and setaClassId, following the field name's
     * lowercase first letter.
     */
    private String aClassId;
    /**
     * Years, term and week are Strings, so comparing or counting with them needs parsing, and the
     * caller must handle empty or null text.
     */
    private String enterYear;
    private String startYear;
    private String endYear;
    private String term;
    private String currentWeek;
    private String feeNumber;
    private String ringthemeNumber;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public String getDesignInfo() {
        return designInfo;
    }

    public void setDesignInfo(String designInfo) {
        this.designInfo = designInfo;
    }

    public Boolean getAuthentication() {
        return authentication;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCollege() {
        return college;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getaClassId() {
        return aClassId;
    }

    public void setaClassId(String aClassId) {
        this.aClassId = aClassId;
    }

    public String getEnterYear() {
        return enterYear;
    }

    public void setEnterYear(String enterYear) {
        this.enterYear = enterYear;
    }

    public String getStartYear() {
        return startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public String getTerm() {
        return term;
    }

    public String getCurrentWeek() {
        return currentWeek;
    }

    public String getFeeNumber() {
        return feeNumber;
    }

    public String getRingthemeNumber() {
        return ringthemeNumber;
    }
}
