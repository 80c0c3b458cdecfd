/*
 * Holds entries that each describe a list of books: its title, id, content, a count, whether the
 * reader created it, and a collection time. Both levels have full getters and setters, with
 * errcode and errmsg at the top.
 */
package com.database.bean;

import java.util.List;

public class BookList {
    private int errcode;
    private String errmsg;
    private List<ListEntity> list;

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

    public List<ListEntity> getList() {
        // Returns the stored reference, so changes made by callers show through.
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        /**
         * Primitive boolean read through getIsCreator; when it is never set it is false.
         */
        private boolean isCreator;
        private String title;
        /**
         * Held as a String, so sorting by it is textual: "10" sorts before "9" unless it is parsed
         * first.
         */
        private String bookCount;
        private String bookListId;
        /**
         * Boxed Long that stays null when unset; unboxing it into a long then throws
         * NullPointerException.
         */
        private Long collectionTime;
        private String content;

        public boolean getIsCreator() {
            return isCreator;
        }

        public void setIsCreator(boolean isCreator) {
            this.isCreator = isCreator;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBookCount() {
            return bookCount;
        }

        public void setBookCount(String bookCount) {
            this.bookCount = bookCount;
        }

        public String getBookListId() {
            return bookListId;
        }

        public void setBookListId(String bookListId) {
            this.bookListId = bookListId;
        }

        public Long getCollectionTime() {
            return collectionTime;
        }

        public void setCollectionTime(Long collectionTime) {
            this.collectionTime = collectionTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
