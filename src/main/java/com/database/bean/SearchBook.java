/*
 * Serializable search result: a list of ListEntity books (authors, thumbnail URL, title, ISBN,
 * book id, review count) plus an error code and message. All fields have setters, so results can
 * be built or altered locally and then serialized. With no serialVersionUID declared, the default
 * one tracks the class shape, so changing the fields breaks older serialized forms.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBook implements Serializable {
    /**
     * May be null. Serializing the object also needs the list implementation itself to be
     * Serializable.
     */
    private List<ListEntity> list;
    private int errcode;
    private String errmsg;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Serializable so the outer object can be written together with its list. Dropping it makes
     * serialization throw NotSerializableException.
     */
    public static class ListEntity implements Serializable {
        private String authors;
        private String thumbnailUrl;
        private String title;
        private String isbn;
        private String bookId;
        /**
         * Held as text, so callers must parse it before any numeric use.
         */
        private String reviewCount;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getReviewCount() {
            return reviewCount;
        }

        public void setReviewCount(String reviewCount) {
            this.reviewCount = reviewCount;
        }
    }
}
