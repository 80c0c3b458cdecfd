/*
 * Carries a list response headed by an author, a title and several counts held as text.
 * footCommentList holds entries that each pair a person and content with a time and a latitude and
 * longitude. There are no setters or constructors, so fields keep Java defaults unless they are
 * filled from outside the shown code.
 */
package com.database.bean;

import java.util.List;

public class BookFootListVo {
    private String author;
    /**
     * dayNum, footPointCount and participantsNum are Strings; numeric use needs parsing, and
     * Integer.parseInt throws NumberFormatException on null.
     */
    private String dayNum;
    private int errcode;
    private List<ListBean> footCommentList;
    private String footPointCount;
    private String participantsNum;
    private String title;

    public String getAuthor() {
        return author;
    }

    public String getDayNum() {
        return dayNum;
    }

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getFootCommentList() {
        return footCommentList;
    }

    public String getFootPointCount() {
        return footPointCount;
    }

    public String getParticipantsNum() {
        return participantsNum;
    }

    public String getTitle() {
        return title;
    }

    public static class ListBean {
        private String bookShareImgPath;
        /**
         * Kept apart from bookShareImgPath; nothing here derives one from the other.
         */
        private int bookShareImgPathCount;
        private String borrowPersonId;
        private String borrowPersonImgpath;
        private String content;
        private long createDatetime;
        private String id;
        /**
         * latitude and longitude are primitive doubles, so missing coordinates read as 0.0, which
         * is a real point and not an absence.
         */
        private double latitude;
        private double longitude;

        public String getBookShareImgPath() {
            return bookShareImgPath;
        }

        public int getBookShareImgPathCount() {
            return bookShareImgPathCount;
        }

        public String getBorrowPersonId() {
            return borrowPersonId;
        }

        public String getBorrowPersonImgpath() {
            return borrowPersonImgpath;
        }

        public String getContent() {
            return content;
        }

        public long getCreateDatetime() {
            return createDatetime;
        }

        public String getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
