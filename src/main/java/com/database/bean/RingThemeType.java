/*
 * Serializable description of a ring theme type. It holds a typeCode int, text fields for
 * university, college, department, major, class, branch, company, dormitory and floor, and a type
 * id. Every field except ringThmemTypeId has a setter. That field can only arrive through
 * reflection or deserialization, so instances built locally return null for it. No
 * serialVersionUID is declared, so any field change alters the default one and older serialized
 * forms fail to load.
 */
package com.database.bean;

import java.io.Serializable;

public class RingThemeType implements Serializable {
    private String branchName;
    /**
     * className here is ordinary data, unrelated to Class.getName.
     */
    private String className;
    private String collegeName;
    private String companyName;
    private String departmentName;
    private String dormitoryNum;
    private String floorCode;
    /**
     * majorCode and universityCode are text codes held apart from their names; setting one never
     * updates the paired name.
     */
    private String majorCode;
    private String majorName;
    private String universityCode;
    private String universityName;
    /**
     * A primitive int defaulting to 0 when never set, with no range check.
     */
    private int typeCode;
    /**
     * Spelled ringThmemTypeId as it stands, and the getter matches that spelling.
     */
    private String ringThmemTypeId;

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDormitoryNum() {
        return dormitoryNum;
    }

    public void setDormitoryNum(String dormitoryNum) {
        this.dormitoryNum = dormitoryNum;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public String getMajorCode() {
        return majorCode;
    }

    public void setMajorCode(String majorCode) {
        this.majorCode = majorCode;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getUniversityCode() {
        return universityCode;
    }

    public void setUniversityCode(String universityCode) {
        this.universityCode = universityCode;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getRingThmemTypeId() {
        return ringThmemTypeId;
    }
}
