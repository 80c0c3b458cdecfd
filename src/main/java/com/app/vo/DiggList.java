/*
 * Holds one like-list row: the like record's key, and the person's id, avatar path, nickname and
 * time of the like. Field declarations are mixed in among the accessors, which Java permits, so
 * the three fields read by getUserPath, getUsername and getAddTime are declared below them.
 */
package com.app.vo;

import java.io.Serializable;

/**
 * @PackagePath: com.app.vo
 * @Description: 点赞列表
 */
public class DiggList implements Serializable {
    /**
     * 点赞表主键
     */
    private String pk_feedDigg;

    public String getPk_feedDigg() {
        return pk_feedDigg;
    }

    public void setPk_feedDigg(String pk_feedDigg) {
        this.pk_feedDigg = pk_feedDigg;
    }

    /**
     * 人员id
     */
    private String personId;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUserPath() {
        return userPath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddTime() {
        return addTime;
    }

    /**
     * The time is kept as text, so ordering or comparing likes by time needs parsing by the
     * caller.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * 人员头像路径
     */
    private String userPath;
    /**
     * 人员昵称
     */
    private String username;
    /**
     * 点赞时间
     */
    private String addTime;

}
