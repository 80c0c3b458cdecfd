/*
 * Response holder with errcode, errmsg, a count and a list of ListEntity records. Each record
 * merges book data (title, authors, ISBN, thumbnail, bookId), uploader data, an address split into
 * province, city, county and town names with a phone and name, and status and lending fields.
 * Every field is a String with only a getter, so nothing is parsed or validated here and any field
 * may be null.
 */
package com.database.bean;

import java.util.List;

public class HistoryOldBook {
    private int errcode;
    private String errmsg;
    private List<ListEntity> list;
    /**
     * count is independent of list.size(); nothing here reconciles them.
     */
    private int count;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public static class ListEntity {
        private String authors;
        /**
         * A String rather than a numeric timestamp, so the caller must parse it before comparing
         * or sorting.
         */
        private String createTime;
        private String ISBN;
        private String thumbnailUrl;
        private String title;
        private String uploaderUserName;
        private String address;
        private String bookId;
        private String cityName;
        private String collectionType;
        private String countyName;
        private String name;
        private String phone;
        private String provName;
        private String shareRecordId;
        private String townName;
        private String uploaderId;
        /**
         * bookStatus, lendStatus and collectionType are raw Strings; nothing here limits them to a
         * set of values or relates them to lendPersonId.
         */
        private String bookStatus;
        private String lendPersonId;
        private String lendStatus;

        public String getAuthors() {
            return authors;
        }

        public String getCreateTime() {
            return createTime;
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

        public String getUploaderUserName() {
            return uploaderUserName;
        }

        public String getAddress() {
            return address;
        }

        public String getBookId() {
            return bookId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCollectionType() {
            return collectionType;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvName() {
            return provName;
        }

        public String getShareRecordId() {
            return shareRecordId;
        }

        public String getTownName() {
            return townName;
        }

        public String getUploaderId() {
            return uploaderId;
        }

        public String getBookStatus() {
            return bookStatus;
        }

        public String getLendPersonId() {
            return lendPersonId;
        }

        public String getLendStatus() {
            return lendStatus;
        }
    }
}
