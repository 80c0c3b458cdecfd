package com.database.bean;

public class SystemPushMsg {
    private String links;
    private Long pushDate;
    private int type;

    public String getLinks() {
        return links;
    }

    public Long getPushDate() {
        return pushDate;
    }

    public int getType() {
        return type;
    }
}
