/*
 * A person record filled through setters. Most fields are write-only: only photopath and username
 * have getters. The other values set here can't be read back through this class's own methods.
 * Query-looking fields such as condition, orderBy and tableName sit beside the person fields in
 * the same object.
 */
package com.app.vo;

public class PersonModel {
    private String code;
    private String condition;
    private String dr;
    private String orderBy;
    private String photoName;
    private String photopath;
    private String pk_person;
    /**
     * sex is a boxed Boolean, so it has three states: true, false, and null when setSex was never
     * called.
     */
    private Boolean sex;
    /**
     * status is a boxed Integer and stays null until setStatus is called.
     */
    private Integer status;
    private String tableName;
    private String username;
    private String voState;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDr(String dr) {
        this.dr = dr;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public void setPk_person(String pk_person) {
        this.pk_person = pk_person;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoState(String voState) {
        this.voState = voState;
    }
}
