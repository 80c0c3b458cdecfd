/*
 * Holds one theme record: pk_ringtheme, theme, introduce, initator, initatorId, firstRingPath,
 * dateTime, totalNum and a list of Mylist entries, each set and read through its own accessor with
 * nothing derived.
 */
package com.app.vo;

import java.util.List;

/**
 * Shares its simple name with JSON classes in common libraries, so a file that imports both must
 * refer to one of them by its full package name.
 */
public class JSON {

    private String firstRingPath;
    private String pk_ringtheme;
    /**
     * Kept as a String, so callers parse it before any arithmetic. It is not kept equal to the
     * size of personList.
     */
    private String totalNum;
    private String initator;
    private String theme;
    private String initatorId;
    private String dateTime;
    private String introduce;
    private List<Mylist> personList;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFirstRingPath() {
        return firstRingPath;
    }

    public void setFirstRingPath(String firstRingPath) {
        this.firstRingPath = firstRingPath;
    }

    public String getInitator() {
        return initator;
    }

    public void setInitator(String initator) {
        this.initator = initator;
    }

    public String getInitatorId() {
        return initatorId;
    }

    public void setInitatorId(String initatorId) {
        this.initatorId = initatorId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPk_ringtheme() {
        return pk_ringtheme;
    }

    public void setPk_ringtheme(String pk_ringtheme) {
        this.pk_ringtheme = pk_ringtheme;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public List<Mylist> getPersonList() {
        return personList;
    }

    public void setPersonList(List<Mylist> personList) {
        this.personList = personList;
    }
}
