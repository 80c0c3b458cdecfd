/*
 * Row type stored through LitePal: extending DataSupport lets instances be saved and queried with
 * that library's CRUD methods, with the private fields mapped as columns.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class GroupMembers extends DataSupport {
    /**
     * Has a setter but no getter, so groupId can be written and persisted but not read back
     * through this class.
     */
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
