/*
 * Wraps one comment tied to a shared item, with optional images and a voice clip, plus parent ids
 * that link it to another comment and person. It has only read accessors, so values come from
 * outside the shown code.
 */
package com.database.bean;

import java.util.List;

public class BookShareCommentVo {
    private BookShareCommentBean bookShareComment;

    public BookShareCommentBean getBookShareComment() {
        return bookShareComment;
    }

    public static class BookShareCommentBean {
        private String content;
        private long createTime;
        private String id;
        /**
         * num is a String, so it must be parsed before any arithmetic.
         */
        private String num;
        /**
         * parentId and parentPersonId may be null when unset, and nothing here checks that they
         * refer to an existing comment.
         */
        private String parentId;
        private String parentPersonId;
        private String personId;
        private String sharedId;
        private List<String> imgList;
        /**
         * An unset object returns a voiceLength of 0 and a null voicePath, so callers should test
         * the path before playing anything.
         */
        private int voiceLength;
        private String voicePath;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getNum() {
            return num;
        }

        public String getParentId() {
            return parentId;
        }

        public String getParentPersonId() {
            return parentPersonId;
        }

        public String getPersonId() {
            return personId;
        }

        public String getSharedId() {
            return sharedId;
        }

        public List<String> getImgList() {
            return imgList;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        public String getVoicePath() {
            return voicePath;
        }
    }
}
