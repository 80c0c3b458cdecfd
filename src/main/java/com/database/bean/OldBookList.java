/*
 * Serializable response made of an errcode, an errmsg and a list of book entries. Each entry
 * carries book facts, status and counters, and id and user-name pairs for the uploader,
 * currReader, hasPerson and lendPerson. Every field is a String with only a getter, and both
 * classes implement Serializable, so a whole response can be passed through Java serialization.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the current fields; adding or
 * removing one breaks reading older saved instances.
 */
public class OldBookList implements Serializable {
    private int errcode;
    private String errmsg;
    private List<ListEntity> list;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {
        private String authors;
        private String bookId;
        private String ISBN;
        private String title;
        /**
         * bookStatus and collectionType are Strings whose allowed values are not defined here, so
         * compare them with equals rather than ==.
         */
        private String bookStatus;
        /**
         * collectionCount, lendCount and clickCount are Strings and must be parsed before any
         * arithmetic; Integer.parseInt throws NumberFormatException on null or non-numeric text.
         */
        private String collectionCount;
        private String lendCount;
        private String thumbnailUrl;
        private String uploaderId;
        private String uploaderUserName;
        private String collectionType;
        /**
         * createTime is a String here, unlike the long createTime in several sibling beans.
         */
        private String createTime;
        private String currReaderId;
        private String currReaderUserName;
        private String hasPersonId;
        private String bookShareCode;
        private String clickCount;
        private String hasPersonUserName;
        private String lendPersonId;
        private String lendPersonUserName;
        private String publishing;
        private String shareRecordId;

        public String getAuthors() {
            return authors;
        }

        public String getBookId() {
            return bookId;
        }

        public String getISBN() {
            return ISBN;
        }

        public String getTitle() {
            return title;
        }

        public String getBookStatus() {
            return bookStatus;
        }

        public String getCollectionCount() {
            return collectionCount;
        }

        public String getLendCount() {
            return lendCount;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getUploaderId() {
            return uploaderId;
        }

        public String getUploaderUserName() {
            return uploaderUserName;
        }

        public String getCollectionType() {
            return collectionType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCurrReaderId() {
            return currReaderId;
        }

        public String getCurrReaderUserName() {
            return currReaderUserName;
        }

        public String getHasPersonId() {
            return hasPersonId;
        }

        public String getBookShareCode() {
            return bookShareCode;
        }

        public String getClickCount() {
            return clickCount;
        }

        public String getHasPersonUserName() {
            return hasPersonUserName;
        }

        public String getLendPersonId() {
            return lendPersonId;
        }

        public String getLendPersonUserName() {
            return lendPersonUserName;
        }

        public String getPublishing() {
            return publishing;
        }

        public String getShareRecordId() {
            return shareRecordId;
        }
    }
}
