/*
 * Response holder with errcode, errmsg and a list of ListEntity feed items. Each item is mostly
 * read-only, but diggCount, commentCount and diggFlag have setters, so those three can be changed
 * locally while every other field stays as received.
 */
package com.database.bean;

import java.util.List;

public class FootList {
    private List<ListEntity> list;
    private int errcode;
    private String errmsg;

    public List<ListEntity> getList() {
        return list;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public static class ListEntity {
        private String createTime;
        /**
         * The counts are Strings, so code updating them through the setters does its own parsing
         * and formatting, for example reading "4", adding 1 and storing "5".
         */
        private String diggCount;
        private String commentCount;
        private String content;
        private String id;
        private List<String> imageList;
        private String userName;
        private String userPhotoPath;
        private String voicePath;
        /**
         * Defaults to false when absent, and setDiggFlag does not touch diggCount; nothing here
         * keeps the flag and the count in step.
         */
        private boolean diggFlag;

        public String getCreateTime() {
            return createTime;
        }

        public String getDiggCount() {
            return diggCount;
        }

        public void setDiggCount(String diggCount) {
            this.diggCount = diggCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhotoPath() {
            return userPhotoPath;
        }

        public String getVoicePath() {
            return voicePath;
        }

        public boolean isDiggFlag() {
            return diggFlag;
        }

        public void setDiggFlag(boolean diggFlag) {
            this.diggFlag = diggFlag;
        }
    }
}
