/*
 * Extends LitePal's DataSupport, so each instance is a stored row with one column per field. It
 * describes a contact: names, photo path, remark, designInfo, first letter, school and aClassId.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class Contacts extends DataSupport {
    /**
     * Has a setter but no getter, so it can be stored but not read back through this class.
     */
    private String userid;
    private String userName;
    private String photoPath;
    /**
     * Stored apart from userName; nothing here falls back from one to the other when remark is
     * null.
     */
    private String remark;
    private String contactId;
    private String designInfo;
    /**
     * Stored as given by the caller, not computed from userName here.
     */
    private String firstLetter;
    private String schoolName;
    private String aClassId;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDesignInfo() {
        return designInfo;
    }

    public void setDesignInfo(String designInfo) {
        this.designInfo = designInfo;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * The accessor names keep the lower-case a right after get and set, so callers must use
     * getaClassId and setaClassId exactly.
     */
    public String getaClassId() {
        return aClassId;
    }

    public void setaClassId(String aClassId) {
        this.aClassId = aClassId;
    }
}
