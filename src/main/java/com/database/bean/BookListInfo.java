/*
 * Describes one list of books in detail: the creator, title, content, creation time, a collection
 * flag and the books it holds. Each book has authors, an ISBN, a thumbnail URL and a title. All
 * nested levels implement Serializable so the object can go through Java serialization. Only
 * getters exist, so values come in from outside the shown code.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class BookListInfo implements Serializable {
    private BookListEntity bookList;
    private int errcode;
    private String errmsg;

    public BookListEntity getBookList() {
        return bookList;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public static class BookListEntity implements Serializable {
        /**
         * getBooks returns this reference itself; null and an empty list are different states, so
         * callers that iterate must check for null.
         */
        private List<BooksEntity> books;
        private boolean collection;
        private String content;
        /**
         * Boxed Long that may be null; unboxing a null value throws NullPointerException.
         */
        private Long createTime;
        private String creatorId;
        private String creatorUserName;
        private String id;
        private String title;

        public List<BooksEntity> getBooks() {
            return books;
        }

        public boolean getCollection() {
            return collection;
        }

        public String getContent() {
            return content;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public String getCreatorUserName() {
            return creatorUserName;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public static class BooksEntity implements Serializable {
            /**
             * A single String, not a list, so any number of names is held in one string.
             */
            private String authors;
            private String ISBN;
            private String thumbnailUrl;
            private String title;

            public String getAuthors() {
                return authors;
            }

            public String getISBN() {
                return ISBN;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
