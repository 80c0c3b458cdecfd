/*
 * Stores one group's id, name and image as a LitePal DataSupport record, with getters and setters
 * for those three. joinTime and userId can be set but not read back through this class.
 */
package com.database.bean;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class MyGroups extends DataSupport {
    private String groupId;
    private String groupImg;
    private String groupName;
    /**
     * Date is mutable, and setJoinTime keeps the caller's reference, so later changes to that Date
     * object show here.
     */
    private Date joinTime;
    private String userId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
