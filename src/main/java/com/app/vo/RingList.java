/*
 * A ring entry shaped like MyRingList but without the DataSupport base, so it is not stored
 * locally. It adds ringThemeName and photoPath and has no person or initiator id. Only diggNumber
 * and isDigg can be changed. Counts and flags are boxed, so each is null when unset.
 */
package com.app.vo;

public class RingList {
    private String ringId;
    private String theme;
    private String ringThemeName;
    private String image;
    private String photoPath;
    private String introduce;
    private String createTime;
    private String categoryName;
    private Integer ringthemeNum;
    private Integer diggNumber;
    private Integer dynamicNumber;
    /**
     * Setting isDigg leaves diggNumber untouched. For example, flipping true to false while the
     * count stays 5 leaves it at 5 unless setDiggNumber(4) is also called.
     */
    private Boolean isDigg;
    private Boolean isInclude;
    private Integer tabType;

    public String getRingId() {
        return ringId;
    }

    public String getTheme() {
        return theme;
    }

    public String getRingThemeName() {
        return ringThemeName;
    }

    public String getImage() {
        return image;
    }

    public String getPhotoPath() {
        return photoPath;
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
