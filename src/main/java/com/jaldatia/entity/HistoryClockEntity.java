/*
 * Models one row of a check-in history list, either a header or a book item, told apart by
 * itemType. Most setters return this so a row can be built in one chain, e.g. new
 * HistoryClockEntity().setItemType(HEAD).setRingthemeTheme(t); setBookIsbn returns void, so it
 * needs its own statement. Counts and dates are Strings that are never parsed here.
 */
package com.jaldatia.entity;

/**
 * 历史打卡实体类
 */
public class HistoryClockEntity {
    /**
     * Row kinds for itemType; setItemType accepts any other int without a check.
     */
    public static final int HEAD = 1;
    public static final int ITEM = 2;
    /**
     * A new instance is an item row, so header rows exist only after an explicit
     * setItemType(HEAD).
     */
    private int itemType = ITEM; //item的类型
    private String bookAuthors;
    private String bookTitle;
    private String bookIsbn;
    private String bookThumbnailPath;
    private String clockId;
    /**
     * Day and person counts are text, null until set, so arithmetic requires parsing first.
     */
    private String clockCnt; //打卡天数
    private String status; // 打卡状态
    /**
     * Start and end dates are never compared, so an end earlier than the start is stored as given.
     */
    private String startDate; // 打卡开始时间
    private String endDate; // 打卡结束时间
    private String clockPersonCnt; // 打卡人数
    private String ringthemeId; // 圈子id
    private String ringthemeTheme;

    public int getItemType() {
        return itemType;
    }

    public HistoryClockEntity setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getBookIsbn() {
        return bookIsbn;
    }

    /**
     * Unlike the other setters this returns void, so it ends any setter chain.
     */
    public void setBookIsbn(String bookIsbn) {
        this.bookIsbn = bookIsbn;
    }

    public String getClockId() {
        return clockId;
    }

    public HistoryClockEntity setClockId(String clockId) {
        this.clockId = clockId;
        return this;
    }

    public String getRingthemeId() {
        return ringthemeId;
    }

    public HistoryClockEntity setRingthemeId(String ringthemeId) {
        this.ringthemeId = ringthemeId;
        return this;
    }

    public String getRingthemeTheme() {
        return ringthemeTheme;
    }

    public HistoryClockEntity setRingthemeTheme(String ringthemeTheme) {
        this.ringthemeTheme = ringthemeTheme;
        return this;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public HistoryClockEntity setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
        return this;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public HistoryClockEntity setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
        return this;
    }

    public String getBookThumbnailPath() {
        return bookThumbnailPath;
    }

    public HistoryClockEntity setBookThumbnailPath(String bookThumbnailPath) {
        this.bookThumbnailPath = bookThumbnailPath;
        return this;
    }

    public String getClockPersonCnt() {
        return clockPersonCnt;
    }

    public HistoryClockEntity setClockPersonCnt(String clockPersonCnt) {
        this.clockPersonCnt = clockPersonCnt;
        return this;
    }

    public String getStartDate() {
        return startDate;
    }

    public HistoryClockEntity setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public String getEndDate() {
        return endDate;
    }

    public HistoryClockEntity setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public HistoryClockEntity setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getClockCnt() {
        return clockCnt;
    }

    public HistoryClockEntity setClockCnt(String clockCnt) {
        this.clockCnt = clockCnt;
        return this;
    }

}
