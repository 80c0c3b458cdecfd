/*
 * LitePal model that is also Serializable, holding a group's id and name, an initatorId,
 * introduction text and a picture path. Extending DataSupport maps these fields to columns for
 * LitePal saves and queries. Serializable lets the same object pass through Java serialization. No
 * setter validates its input.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class RingThemesTmp extends DataSupport implements Serializable {
    private String groupId;
    private String groupName;
    private String initatorId;
    private String introduce;
    private String picPath;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
