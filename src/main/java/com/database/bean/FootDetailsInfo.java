/*
 * Response holder for one feed item: a FeedEntity with content, author, image list and voice path,
 * plus a list of DiggListEntity entries (person id and photo name) and a separate diggCount. All
 * fields are getter-only and stay null or 0 until filled from outside.
 */
package com.database.bean;

import java.util.List;

public class FootDetailsInfo {
    /**
     * A String kept apart from diggList; nothing here reconciles it with diggList.size() or
     * converts it to a number.
     */
    private String diggCount;
    private List<DiggListEntity> diggList;
    private int errcode;
    private FeedEntity feed;

    public String getDiggCount() {
        return diggCount;
    }

    public List<DiggListEntity> getDiggList() {
        return diggList;
    }

    public int getErrcode() {
        return errcode;
    }

    public FeedEntity getFeed() {
        return feed;
    }

    public static class DiggListEntity {
        private String personId;
        private String personPhotoName;

        public String getPersonId() {
            return personId;
        }

        public String getPersonPhotoName() {
            return personPhotoName;
        }
    }

    public static class FeedEntity {
        private String content;
        /**
         * A String here, unlike the long timestamps in sibling holders, so it must be parsed
         * before any date arithmetic.
         */
        private String createTime;
        private List<String> imageList;
        private String personId;
        private String userName;
        private String userPhotoPath;
        private String voicePath;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getPersonId() {
            return personId;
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
    }
}
