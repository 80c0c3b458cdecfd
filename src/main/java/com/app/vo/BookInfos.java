/*
 * A mutable holder for one book's descriptive fields: name, author, ISBN, origin URL, publication
 * year and publisher. Each field is a String with a getter and a setter. No value is checked or
 * normalized, so the year and ISBN stay plain text, and callers handle formatting and nulls.
 * BookInfosVo.BookLocationInfo extends this class to add the places the book is held.
 */
package com.app.vo;

public class BookInfos {
    private String bookName;
    private String author;
    private String bookISBN;
    private String bookOriginUrl;
    private String pubYear;
    private String publisher;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookISBN() {
        return bookISBN;
    }

    public void setBookISBN(String bookISBN) {
        this.bookISBN = bookISBN;
    }

    public String getBookOriginUrl() {
        return bookOriginUrl;
    }

    public void setBookOriginUrl(String bookOriginUrl) {
        this.bookOriginUrl = bookOriginUrl;
    }

    public String getPubYear() {
        return pubYear;
    }

    public void setPubYear(String pubYear) {
        this.pubYear = pubYear;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
