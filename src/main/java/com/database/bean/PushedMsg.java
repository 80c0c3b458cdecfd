/*
 * LitePal model for a pushed message. Extending DataSupport maps its fields to table columns, so
 * LitePal save and query calls persist and restore them. userid and type are write-only here, yet
 * they are still stored, because LitePal reads fields reflectively rather than through getters.
 */
package com.database.bean;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class PushedMsg extends DataSupport {
    private String userid;
    private int type;
    /**
     * java.util.Date is mutable and is stored by reference, so the getter hands out the same
     * object that was set.
     */
    private Date pushDate;
    private String backgroundPath;
    private String context;
    private String pushMsgId;
    private String title;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getPushDate() {
        return pushDate;
    }

    public void setPushDate(Date pushDate) {
        this.pushDate = pushDate;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPushMsgId() {
        return pushMsgId;
    }

    public void setPushMsgId(String pushMsgId) {
        this.pushMsgId = pushMsgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
