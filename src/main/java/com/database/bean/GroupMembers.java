package com.database.bean;

import org.litepal.crud.DataSupport;

public class GroupMembers extends DataSupport {
    private String groupId;
    private String imgUrl;
    private String memberId;
    private String name;
    private String sign;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }
}
