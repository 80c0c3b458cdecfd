/*
 * Data holder for one clock-in record: the book it belongs to, a theme with its id, the clock id,
 * a head count, start and end dates, and a status. All fields are plain Strings, including the
 * count and the dates, and each one is null until its setter runs.
 */
package com.jaldatia.entity;

public class CalendarClockRecordEntity {


    /**
     * bookIsbn : 9787504750108
     * ringthemeId : 3
     * ringthemeTheme : 小学教师招聘考试“三科合一”指导用书：教育学 教育心理学（含教育法规）
     * bookTitle : 小学教师招聘考试“三科合一”指导用书
     * bookAuthors : 吴思 王琴
     * bookThumbnailPath :
     * clockId : 11
     * clockPersonCnt : 1
     * startDate : 2018-01-16
     * endDate : 2018-01-18
     * status : COMPLETED
     */

    private String bookIsbn;
    /**
     * Ids arrive as strings, so compare them with equals rather than ==, which only checks whether
     * two references are the same object.
     */
    private String ringthemeId;
    private String ringthemeTheme;
    private String bookTitle;
    private String bookAuthors;
    private String bookThumbnailPath;
    private String clockId;
    /**
     * The person count is text, so it needs Integer.parseInt before any arithmetic, and that call
     * throws on null or non-numeric values.
     */
    private String clockPersonCnt;
    /**
     * Dates are year-month-day text, as in the sample above. Comparing them as strings gives the
     * right order only while that zero-padded form holds.
     */
    private String startDate;
    private String endDate;
    /**
     * status holds an upper-case word, COMPLETED in the sample. The class defines no constants, so
     * callers have to match the literal text.
     */
    private String status;

    public String getBookIsbn() {
        return bookIsbn;
    }

    public void setBookIsbn(String bookIsbn) {
        this.bookIsbn = bookIsbn;
    }

    public String getRingthemeId() {
        return ringthemeId;
    }

    public void setRingthemeId(String ringthemeId) {
        this.ringthemeId = ringthemeId;
    }

    public String getRingthemeTheme() {
        return ringthemeTheme;
    }

    public void setRingthemeTheme(String ringthemeTheme) {
        this.ringthemeTheme = ringthemeTheme;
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

    public String getClockPersonCnt() {
        return clockPersonCnt;
    }

    public void setClockPersonCnt(String clockPersonCnt) {
        this.clockPersonCnt = clockPersonCnt;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
