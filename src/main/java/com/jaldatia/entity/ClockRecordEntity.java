/*
 * Describes one clock-in entry: its id and creator, the poster's name and photo, its creation
 * time, three counters, the experience and highlights text, images, voices and the book it refers
 * to. Every accessor is a direct read or write with no checks. ClockDetailEntity extends this
 * class, so fields added or renamed here change that class too.
 */
package com.jaldatia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * It declares no serialVersionUID, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field here or in ClockDetailEntity changes that value, and objects serialized
 * before the change then fail to deserialize with InvalidClassException.
 */
public class ClockRecordEntity implements Serializable {
    private String detailId;
    private String creator;
    private String userName;
    private String photoPath;
    private String createTime;
    /**
     * viewCount, replyCount and diggCount are Strings. To add one, parse, increment and write
     * back: "7" becomes 8 and is set as "8". Guard against null or empty text before calling
     * Integer.parseInt.
     */
    private String viewCount;
    private String replyCount;
    private String diggCount;
    private String experience;
    private String highlights;
    /**
     * imgs is the only list field. It is null until set, and the setter keeps the caller's list
     * rather than copying it, so the caller and this record share one list.
     */
    private List<String> imgs;
    private String voices;
    private String bookTitle;
    private String bookThumbnailPath;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(String diggCount) {
        this.diggCount = diggCount;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getHighlights() {
        return highlights;
    }

    public void setHighlights(String highlights) {
        this.highlights = highlights;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getVoices() {
        return voices;
    }

    public void setVoices(String voices) {
        this.voices = voices;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookThumbnailPath() {
        return bookThumbnailPath;
    }

    public void setBookThumbnailPath(String bookThumbnailPath) {
        this.bookThumbnailPath = bookThumbnailPath;
    }
}
