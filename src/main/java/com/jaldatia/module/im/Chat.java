/*
 * Holds one stored chat message as a plain mutable record, which ChatDao maps column for column.
 * id stays null until the row is inserted; the DAO then writes the new row id back into it.
 */
package com.jaldatia.module.im;

import java.io.Serializable;
import java.util.Date;

/**
 * One chat message kept on this device (table CHAT, ChatDao). belongId is the user the message
 * belongs to, the receiver of a message that came in.
 */
public class Chat implements Serializable {

    /**
     * A Long rather than a long, so null can mark a message that is not yet stored; ChatDao.hasKey
     * tests exactly that.
     */
    private Long id;
    private String belongId;
    private String fromId;
    private String fromName;
    private String fromAvatar;
    private String toId;
    private String toName;
    private String toAvatar;
    private String content;
    /**
     * Stored as epoch milliseconds; a null time is written as a NULL column and read back as null.
     */
    private Date createTime;
    /**
     * type, state and readState are primitives, so they default to 0 and are always written,
     * matching their NOT NULL columns.
     */
    private int type;
    private int state;
    private int readState;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBelongId() {
        return belongId;
    }

    public void setBelongId(String belongId) {
        this.belongId = belongId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    public void setToAvatar(String toAvatar) {
        this.toAvatar = toAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }
}
