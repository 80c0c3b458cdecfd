/*
 * A mutable holder for a ring id, introduction, photo names and theme, each a String with a getter
 * and setter. photoNames is a single String, not a list, so how several names would share it is up
 * to the code that builds it.
 */
package com.app.vo;

public class RingThemeVO {
    private String ringId;
    private String introduce;
    private String photoNames;
    private String theme;

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPhotoNames() {
        return photoNames;
    }

    public void setPhotoNames(String photoNames) {
        this.photoNames = photoNames;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
