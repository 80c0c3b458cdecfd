/*
 * Stores one book as a LitePal model. It pairs the book's id, name, ISBN and cover path with icon
 * and original image URLs and a push message id, and each instance is a table row the DataSupport
 * base class can save and query.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

/**
 * Not Serializable, so instances cannot go through Java serialization the way the lending and
 * collection models can.
 */
public class Books extends DataSupport {
    private String bookId;
    private String bookName;
    private String bookFrontCoverPath;
    /**
     * The field is spelled ISBNCode, so its accessors are getISBNCode and setISBNCode. All fields
     * here are strings that read null until set.
     */
    private String ISBNCode;
    private String pushMsgId; // 绑定推送 到期提醒消息
    private String bookIconUrl;     // 图书图标URL
    private String bookOriginUrl;   // 图书原画URL

    public String getBookIconUrl() {
        return bookIconUrl;
    }

    public void setBookIconUrl(String bookIconUrl) {
        this.bookIconUrl = bookIconUrl;
    }

    public String getBookOriginUrl() {
        return bookOriginUrl;
    }

    public void setBookOriginUrl(String bookOriginUrl) {
        this.bookOriginUrl = bookOriginUrl;
    }

    public String getPushMsgId() {
        return pushMsgId;
    }

    public void setPushMsgId(String pushMsgId) {
        this.pushMsgId = pushMsgId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookFrontCoverPath() {
        return bookFrontCoverPath;
    }

    public void setBookFrontCoverPath(String bookFrontCoverPath) {
        this.bookFrontCoverPath = bookFrontCoverPath;
    }

    public String getISBNCode() {
        return ISBNCode;
    }

    public void setISBNCode(String ISBNCode) {
        this.ISBNCode = ISBNCode;
    }

}
