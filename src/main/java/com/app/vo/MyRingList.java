/*
 * A ring entry that extends LitePal's DataSupport, so instances can be stored in and read from the
 * local database as rows, one column per field. Most fields are read-only here. Only persionId,
 * diggNumber, dynamicNumber and isDigg have setters, so these are the values that can change on a
 * held instance before it is stored again. Counts and flags are boxed, so each is null, not 0 or
 * false, when unset.
 */
package com.app.vo;

import org.litepal.crud.DataSupport;

public class MyRingList extends DataSupport {
    private String persionId;
    private String ringId;
    private String theme;
    private String image;
    private String introduce;
    private String createTime;
    private String categoryName;
    private String initatorId;
    private Integer ringthemeNum;
    private Integer diggNumber;
    private Integer dynamicNumber;
    /**
     * isDigg and diggNumber are set separately, and nothing here adjusts the count when the flag
     * changes, so a caller must update both together.
     */
    private Boolean isDigg;
    private Boolean isInclude;
    private Integer tabType;

    public String getPersionId() {
        return persionId;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }

    public String getRingId() {
        return ringId;
    }

    public String getTheme() {
        return theme;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getInitatorId() {
        return initatorId;
    }

    public Integer getRingthemeNum() {
        return ringthemeNum;
    }

    public Integer getDiggNumber() {
        return diggNumber;
    }

    public void setDiggNumber(Integer diggNumber) {
        this.diggNumber = diggNumber;
    }

    public Integer getDynamicNumber() {
        return dynamicNumber;
    }

    public void setDynamicNumber(Integer dynamicNumber) {
        this.dynamicNumber = dynamicNumber;
    }

    public Boolean getIsDigg() {
        return isDigg;
    }

    public void setIsDigg(Boolean isDigg) {
        this.isDigg = isDigg;
    }

    public Boolean getIsInclude() {
        return isInclude;
    }

    public Integer getTabType() {
        return tabType;
    }
}
