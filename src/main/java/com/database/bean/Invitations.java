package com.database.bean;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class Invitations extends DataSupport {
    private String userid;
    private String leaveComment;
    private String msgId;
    private Date receMsgTime;
    private int status;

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
}
