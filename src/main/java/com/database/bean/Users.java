package com.database.bean;

import org.litepal.crud.DataSupport;

public class Users extends DataSupport {
    private String imgUrl;
    private String userCode;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUserCode() {
        return userCode;
    }
}
