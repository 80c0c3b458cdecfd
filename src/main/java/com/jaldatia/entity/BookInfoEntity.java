/*
 * Holds one book's display data: title, authors, a thumbnail address, a summary, and clock and
 * review counts, all strings with plain accessors and nothing checked or derived.
 */
package com.jaldatia.entity;

public class BookInfoEntity {
    private String title;
    private String authors;
    private String thumbnailUrl;
    private String bookSummary;
    /**
     * The counts are text: adding or comparing them needs Integer.parseInt, which throws
     * NumberFormatException on a null or non-numeric value.
     */
    private String clockCount;
    private String reviewCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBookSummary() {
        return bookSummary;
    }

    public void setBookSummary(String bookSummary) {
        this.bookSummary = bookSummary;
    }

    public String getClockCount() {
        return clockCount;
    }

    public void setClockCount(String clockCount) {
        this.clockCount = clockCount;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }
}
