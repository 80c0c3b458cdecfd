package com.database.tmp_bean;

public class NotificationBean {
    private int msgType;
    private String content;
    private int isGroupMsg;
    private String sendId;
    private String sendUserName;
    private String title;

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public int getIsGroupMsg() {
        return isGroupMsg;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getTitle() {
        return title;
    }
}
