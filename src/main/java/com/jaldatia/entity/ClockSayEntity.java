/*
 * Holds one note: its noteId, the ringId it belongs to, title, body text, author name, a praise
 * counter, a reply counter and an image list. Everything passes through the accessors unchanged.
 * The counters are Strings, so any numeric work needs them parsed first, and a null or empty value
 * must be handled before parsing.
 */
package com.jaldatia.entity;

import java.util.List;

public class ClockSayEntity {
    private String noteId;
    private String ringId;
    private String title;
    private String content;
    private String personName;
    private String praiseCount;
    private String replyCount;
    /**
     * Null until setImageList is called, and it may also be an empty list. Check for both before
     * indexing, since get(0) fails on either. The setter stores the given reference, so the list
     * is shared with the caller.
     */
    private List<String> imageList;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
