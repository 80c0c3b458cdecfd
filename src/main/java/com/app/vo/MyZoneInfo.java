/*
 * A mutable holder for one entry with text, a voice path and a list of image strings, plus its id,
 * its owner's person id, a creation time, and digg and comment counts. Every field has a getter
 * and a setter, and nothing is validated. The counts and time are Strings, so arithmetic or
 * sorting needs parsing first. MyZoneInfoResult carries a list of these.
 */
package com.app.vo;

import java.util.List;

public class MyZoneInfo {
    private String id;
    private String personId;
    private String content;
    private String voicePath;
    private List<String> imageList;
    private String createTime;
    private String diggCount;
    private String commentCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * The caller's list is stored itself, not copied, so later edits to that list show through
     * getImageList.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(String diggCount) {
        this.diggCount = diggCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
