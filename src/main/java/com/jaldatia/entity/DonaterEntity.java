/*
 * One donor entry holding a username, photo path, capital, creation time and terminalName, all as
 * Strings with plain accessors. Nothing here formats or validates any value. Because createTime is
 * text, ordering by it compares characters, not instants.
 */
package com.jaldatia.entity;

public class DonaterEntity {
    private String username;
    private String photoPath;
    private String capital;
    private String createTime;
    private String terminalName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }
}
