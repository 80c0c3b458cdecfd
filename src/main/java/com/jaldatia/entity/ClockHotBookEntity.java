/*
 * Data holder for one book listed with its clock id and head count, carrying title, authors, cover
 * path and ISBN. Fields are plain strings with no defaults or checks.
 */
package com.jaldatia.entity;

public class ClockHotBookEntity {


    /**
     * clockId : 15
     * bookTitle : 5年中考3年模拟七年级英语(上)
     * bookAuthors : 人教版 曲一线科学备考
     * bookThumbnailPath : upload/resource/book/12955/1487036725555.jpeg
     * bookIsbn : 9787544542035
     * clockPersonCnt : 3
     */

    private String clockId;
    private String bookTitle;
    private String bookAuthors;
    /**
     * The sample shows a relative path with no scheme or host, so this value is not a complete URL
     * on its own.
     */
    private String bookThumbnailPath;
    private String bookIsbn;
    /**
     * Like every count here it is text. It needs parsing, which throws on null, before it can be
     * compared or sorted numerically.
     */
    private String clockPersonCnt;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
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

    public String getClockPersonCnt() {
        return clockPersonCnt;
    }

    public void setClockPersonCnt(String clockPersonCnt) {
        this.clockPersonCnt = clockPersonCnt;
    }
}
