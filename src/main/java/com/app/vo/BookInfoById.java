/*
 * Wraps the response for one book looked up by id: an int status code, a message, and a BookEntity
 * carrying that book's bibliographic text, image URLs, tags, collection flag, and upload and
 * status fields. Unlike the list response in this package, errcode here is a primitive int, so a
 * response with no code reads 0 rather than null. Every BookEntity field is filled only through
 * its own setter, and nothing is derived or checked, so any field not supplied stays null, or
 * false for textbook.
 */
package com.app.vo;

import java.io.Serializable;
import java.util.List;

public class BookInfoById implements Serializable {
    /**
     * errcode : 200
     * errmsg : success
     */

    private int errcode;
    /**
     * Null until setBook is called, so callers check it before reading any book field.
     */
    private BookEntity book;
    private String errmsg;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setBook(BookEntity book) {
        this.book = book;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public BookEntity getBook() {
        return book;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public static class BookEntity implements Serializable {
        /**
         * authorSummary :
         * authors :
         * binding : 精装
         * collection : false
         * ISBN : 9787544703256
         * id : 5527615b5516e5fee7937bf7
         * pageNumber : 366
         * price : 33.30
         * publishYear : 2015
         * publishing : 湖南文艺出版社
         * title : 无用的人
         */

        private String originalImgUrl;
        /**
         * In the sample, authorSummary and authors arrive as empty strings, so callers should
         * treat empty text as well as null as absent.
         */
        private String authorSummary;
        private String authors;
        private String binding;
        private String bookSummary;
        /**
         * A Boolean wrapper, and isCollection returns it unchanged. Using that result directly in
         * an if or with ! unboxes it and throws NullPointerException when it was never set, so
         * test for null first.
         */
        private Boolean collection;
        private String iSBN;
        private String id;
        /**
         * Number-like values such as the sample's page count 366 and price 33.30 are kept as
         * strings, like publishYear. Callers parse them and must handle empty or non-numeric text.
         */
        private String pageNumber;
        private String price;
        private String publishYear;
        private String publishing;
        private String thumbnailUrl;
        private String title;
        /**
         * getTags returns this list itself, not a copy, so changes made through the returned list
         * alter this object.
         */
        private List<String> tags;
        private String dir;
        /**
         * Primitive boolean, so an unset value and an explicit false both read false.
         */
        private boolean textbook;
        private String bookStatus;
        private String collectionType;
        private String uploaderId;
        private String uploaderUserName;

        public String getUploaderId() {
            return uploaderId;
        }

        public void setUploaderId(String uploaderId) {
            this.uploaderId = uploaderId;
        }

        public String getUploaderUserName() {
            return uploaderUserName;
        }

        public void setUploaderUserName(String uploaderUserName) {
            this.uploaderUserName = uploaderUserName;
        }


        public String getCollectionType() {
            return collectionType;
        }

        public void setCollectionType(String collectionType) {
            this.collectionType = collectionType;
        }

        public boolean isTextbook() {
            return textbook;
        }

        public void setTextbook(boolean textbook) {
            this.textbook = textbook;
        }

        public String getBookStatus() {
            return bookStatus;
        }

        public void setBookStatus(String bookStatus) {
            this.bookStatus = bookStatus;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setAuthorSummary(String authorSummary) {
            this.authorSummary = authorSummary;
        }

        public void setAuthors(String authors) {
            this.authors = authors;
        }

        public void setBinding(String binding) {
            this.binding = binding;
        }

        public void setBookSummary(String bookSummary) {
            this.bookSummary = bookSummary;
        }

        public void setCollection(Boolean collection) {
            this.collection = collection;
        }

        /**
         * Writes the field iSBN. The accessors spell ISBN in upper case while the field starts
         * with a lower-case i, so code that matches by field name and code that matches by
         * accessor name see different spellings.
         */
        public void setISBN(String ISBN) {
            this.iSBN = ISBN;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOriginalImgUrl(String originalImgUrl) {
            this.originalImgUrl = originalImgUrl;
        }

        public void setPageNumber(String pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPublishYear(String publishYear) {
            this.publishYear = publishYear;
        }

        public void setPublishing(String publishing) {
            this.publishing = publishing;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getAuthorSummary() {
            return authorSummary;
        }

        public String getAuthors() {
            return authors;
        }

        public String getBinding() {
            return binding;
        }

        public String getBookSummary() {
            return bookSummary;
        }

        public Boolean isCollection() {
            return collection;
        }

        public String getISBN() {
            return iSBN;
        }

        public String getId() {
            return id;
        }

        public String getOriginalImgUrl() {
            return originalImgUrl;
        }

        public String getPageNumber() {
            return pageNumber;
        }

        public String getPrice() {
            return price;
        }

        public String getPublishYear() {
            return publishYear;
        }

        public String getPublishing() {
            return publishing;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
