package com.database.bean;

public class SystemPushMsg {
    private String links;
    private String pushDate;
    private int type;

    public String getLinks() {
        return links;
    }

    public String getPushDate() {
        return pushDate;
    }

    public int getType() {
        return type;
    }
}
