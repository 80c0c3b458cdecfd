/*
 * LitePal DataSupport record that holds an invitation's msgId, leaveComment, receMsgTime, status
 * and friendId under a userid; status is the only field with a setter.
 */
package com.database.bean;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class Invitations extends DataSupport {
    private String userid;
    private String leaveComment;
    private String msgId;
    private Date receMsgTime;
    /**
     * Defaults to 0 until it is set; its codes are not defined here.
     */
    private int status;
    /** Who asked to be a friend. */
    private String friendId;

    public String getLeaveComment() {
        return leaveComment;
    }

    public String getMsgId() {
        return msgId;
    }

    public Date getReceMsgTime() {
        return receMsgTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFriendId() {
        return friendId;
    }
}
