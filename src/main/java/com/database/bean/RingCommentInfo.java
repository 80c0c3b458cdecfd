/*
 * Read-only response for a single note. It has a top-level error code and message plus one
 * DataEntity with text, author, images, counters, ring theme and video fields. Only getters exist,
 * so values come from a reflective filler or stay at their defaults.
 */
package com.database.bean;

import java.util.List;

public class RingCommentInfo {
    private DataEntity data;
    private int errCode;
    private String errMsg;

    public DataEntity getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * A single object, not a list. getData() returns null when it is absent, so check it before
     * reading fields.
     */
    public static class DataEntity {
        private String content;
        private long createTime;
        private List<String> imageList;
        private String noteId;
        private String personId;
        private String personName;
        private String personPhotoPath;
        /**
         * The counters and praiseFlag are primitive ints defaulting to 0. praiseFlag is returned
         * as the raw int, with no mapping to a boolean here.
         */
        private int praiseCount;
        private int praiseFlag;
        private int replyCount;
        private String ringThemeId;
        private String ringThemeName;
        private String title;
        /**
         * videoCover and videoName are separate Strings, and nothing here requires them to be set
         * together, so either one can be null on its own.
         */
        private String videoCover;
        private String videoName;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getNoteId() {
            return noteId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        public String getPersonPhotoPath() {
            return personPhotoPath;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public int getPraiseFlag() {
            return praiseFlag;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public String getRingThemeId() {
            return ringThemeId;
        }

        public String getRingThemeName() {
            return ringThemeName;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public String getVideoName() {
            return videoName;
        }
    }
}
