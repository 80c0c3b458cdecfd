/*
 * Serializable holder for the details of one drift record. It holds a first book described by the
 * book-prefixed fields, a second book described by title, authors, isbn and thumbnailPath, the
 * drift and book states, two request date-times, the borrower, and delivery fields such as
 * receiver name, phone and address. Every field is a String with a plain getter and setter, and
 * none is checked or derived from another. No serialVersionUID is declared, so changing the fields
 * changes the id the runtime computes.
 */
package com.jaldatia.entity;

import java.io.Serializable;

public class DriftBookInfoEntity implements Serializable{

    /**
     * totalPersonNum : 1
     * bookTitle : 少年维特的烦恼
     * bookAuthors : 【德】歌德
     * bookThumbnailPath : upload/resource/book/4448/1517641315873.jpg
     * bookIsbn : 9787106039630
     * driftStatus : FINISHED
     * thumbnailPath : upload/resource/book/5197/1517642626368.jpg
     * title : 时光刻痕
     * lendPersonName : 
     * reqDatetime : 2018-02-19 15:07:40
     * sbookId : 400
     * bookStatus : DRIFTING
     * address : E107
     * bookStatusText : 资源漂流中
     * isbn : 9787515904276
     * driftDetailId : 192
     * driftId : 16
     * reqDatetimeX : 2018-01-29 13:07:40
     * borrowPersonId : 1000
     * receiveName : 示例收件人
     * phone : 10000000000
     * borrowPersonName : 示例借阅人
     * authors : 【波兰】辛波斯卡
     */

    private String totalPersonNum;
    /**
     * The book-prefixed fields and their unprefixed twins (title, authors, isbn, thumbnailPath)
     * hold different values in the sample above, so do not substitute one set for the other.
     */
    private String bookTitle;
    private String bookAuthors;
    private String bookThumbnailPath;
    private String bookIsbn;
    /**
     * driftStatus (an upper-case word such as FINISHED in the sample) and bookStatus (such as
     * DRIFTING) are separate codes. In the sample, bookStatusText is the display text paired with
     * bookStatus.
     */
    private String driftStatus;
    private String thumbnailPath;
    private String title;
    /**
     * lendPersonName is empty in the sample, so callers should expect both null and an empty
     * string.
     */
    private String lendPersonName;
    /**
     * reqDatetime and reqDatetimeX are two separate date-time strings with seconds. This class
     * computes neither from the other, so each must be set explicitly.
     */
    private String reqDatetime;
    /**
     * sbookId, driftDetailId, driftId and borrowPersonId are numeric ids kept as text, so compare
     * them with equals, not ==.
     */
    private String sbookId;
    private String bookStatus;
    private String address;
    private String bookStatusText;
    private String isbn;
    private String driftDetailId;
    private String driftId;
    private String reqDatetimeX;
    private String borrowPersonId;
    /**
     * receiveName, phone and address are free text stored exactly as given; no format check is
     * applied to the phone number or the address.
     */
    private String receiveName;
    private String phone;
    private String borrowPersonName;
    private String authors;
    /**
     * driftStateText and thumbnailUrl are not in the sample above, so a record built from that
     * shape leaves them null.
     */
    private String driftStateText;
    /**
     * thumbnailUrl sits beside the relative thumbnailPath of the sample, and nothing here builds
     * one from the other.
     */
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDriftStateText() {
        return driftStateText;
    }

    public void setDriftStateText(String driftStateText) {
        this.driftStateText = driftStateText;
    }

    /**
     * Returns the count as text; Integer.parseInt on it throws on null or non-digit input.
     */
    public String getTotalPersonNum() {
        return totalPersonNum;
    }

    public void setTotalPersonNum(String totalPersonNum) {
        this.totalPersonNum = totalPersonNum;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getBookThumbnailPath() {
        return bookThumbnailPath;
    }

    public void setBookThumbnailPath(String bookThumbnailPath) {
        this.bookThumbnailPath = bookThumbnailPath;
    }

    public String getBookIsbn() {
        return bookIsbn;
    }

    public void setBookIsbn(String bookIsbn) {
        this.bookIsbn = bookIsbn;
    }

    public String getDriftStatus() {
        return driftStatus;
    }

    public void setDriftStatus(String driftStatus) {
        this.driftStatus = driftStatus;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLendPersonName() {
        return lendPersonName;
    }

    public void setLendPersonName(String lendPersonName) {
        this.lendPersonName = lendPersonName;
    }

    public String getReqDatetime() {
        return reqDatetime;
    }

    public void setReqDatetime(String reqDatetime) {
        this.reqDatetime = reqDatetime;
    }

    public String getSbookId() {
        return sbookId;
    }

    public void setSbookId(String sbookId) {
        this.sbookId = sbookId;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBookStatusText() {
        return bookStatusText;
    }

    public void setBookStatusText(String bookStatusText) {
        this.bookStatusText = bookStatusText;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getDriftDetailId() {
        return driftDetailId;
    }

    public void setDriftDetailId(String driftDetailId) {
        this.driftDetailId = driftDetailId;
    }

    public String getDriftId() {
        return driftId;
    }

    public void setDriftId(String driftId) {
        this.driftId = driftId;
    }

    public String getReqDatetimeX() {
        return reqDatetimeX;
    }

    public void setReqDatetimeX(String reqDatetimeX) {
        this.reqDatetimeX = reqDatetimeX;
    }

    public String getBorrowPersonId() {
        return borrowPersonId;
    }

    public void setBorrowPersonId(String borrowPersonId) {
        this.borrowPersonId = borrowPersonId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBorrowPersonName() {
        return borrowPersonName;
    }

    public void setBorrowPersonName(String borrowPersonName) {
        this.borrowPersonName = borrowPersonName;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }
}
