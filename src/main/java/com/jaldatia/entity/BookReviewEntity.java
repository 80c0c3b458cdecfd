/*
 * Carries one book review as a flat record: who wrote it and from which school, what it says and
 * when, which book it concerns, and three counters. Every field is a String that the setters store
 * and the getters return as-is. Nothing here checks formats, parses numbers or keeps the counters
 * in step with each other.
 */
package com.jaldatia.entity;

/**
 * No equals or hashCode is defined, so two instances with the same reviewId are still distinct
 * under equals and in a HashSet. Deduplicate by comparing getReviewId().
 */
public class BookReviewEntity {
    private String reviewId;
    private String personName;
    private String personPhotoPath;
    private String schoolName;
    private String content;
    private String createTime;
    private String isbn;
    /**
     * The field and its accessors are spelled bookTitile. Anything that fills this object by
     * property name must use that exact spelling, or the title stays null.
     */
    private String bookTitile;
    private String bookCover;
    private String authors;
    /**
     * reviewCount, replyNumber and diggNumber are plain Strings, so sorting them compares text and
     * puts "10" before "9". Parse them to numbers first when ranking or summing.
     */
    private String reviewCount;
    private String replyNumber;
    private String diggNumber;

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhotoPath() {
        return personPhotoPath;
    }

    public void setPersonPhotoPath(String personPhotoPath) {
        this.personPhotoPath = personPhotoPath;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getBookTitile() {
        return bookTitile;
    }

    public void setBookTitile(String bookTitile) {
        this.bookTitile = bookTitile;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getReplyNumber() {
        return replyNumber;
    }

    public void setReplyNumber(String replyNumber) {
        this.replyNumber = replyNumber;
    }

    public String getDiggNumber() {
        return diggNumber;
    }

    public void setDiggNumber(String diggNumber) {
        this.diggNumber = diggNumber;
    }
}
