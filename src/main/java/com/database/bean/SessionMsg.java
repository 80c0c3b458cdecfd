/*
 * LitePal model for a session summary that has only getters. Instances get their values from
 * LitePal query results filled reflectively, or otherwise stay at defaults. userid has no accessor
 * at all, yet it is still a mapped column.
 */
package com.database.bean;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class SessionMsg extends DataSupport {
    private String userid;
    private String sendUserId;
    private boolean group;
    private Date creatTime;
    private String imgUrl;
    private int mainType;
    private String newContent;
    private String titles;
    /**
     * A primitive count defaulting to 0; nothing here increments or clamps it.
     */
    private int unLookedMsgCount;

    public String getSendUserId() {
        return sendUserId;
    }

    public boolean isGroup() {
        return group;
    }

    public Date getCreatTime() {
        return creatTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getMainType() {
        return mainType;
    }

    public String getNewContent() {
        return newContent;
    }

    public String getTitles() {
        return titles;
    }

    public int getUnLookedMsgCount() {
        return unLookedMsgCount;
    }
}
