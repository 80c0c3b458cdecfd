/*
 * Extends LitePal's DataSupport, so each instance maps to a table row and each field to a column.
 * It holds a person's id, user and real names, photo path, school and first letter.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class ClassInfo extends DataSupport {
    /**
     * Has a setter but no getter, so it can be written and stored but not read back through this
     * class.
     */
    private String userid;
    /**
     * Set by callers, not derived here from userName or realName, so a name change needs a
     * matching update of this field.
     */
    private String firstLetter;
    private String userName;
    private String personId;
    private String photoPath;
    private String realName;
    private String schoolName;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
