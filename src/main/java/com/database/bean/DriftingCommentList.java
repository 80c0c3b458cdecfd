/*
 * Serializable holder for a page of comments: errcode, errmsg, a count and a list of ListBean
 * comments. Each comment has its author, text, optional images and voice clip, and a nested list
 * of BookShareCommentVOBean replies. Unlike most sibling holders, ListBean has a getter and setter
 * for every field, so comment entries can be built or edited in place. The whole tree can go
 * through Java serialization as one object graph.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

/**
 * None of the three classes declares a serialVersionUID, so the JVM computes one from the class
 * shape; adding, removing or retyping a field makes previously serialized copies unreadable.
 */
public class DriftingCommentList implements Serializable {
    private int errcode;
    private String errmsg;
    /**
     * Java serialization writes the runtime List object, so the list implementation in this field
     * (and in imgList and bookShareCommentVO) must itself be Serializable, or writeObject throws
     * NotSerializableException.
     */
    private List<ListBean> list;
    /**
     * count is stored apart from list, and nothing here ties it to list.size(), so the two can
     * differ.
     */
    private int count;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public static class ListBean implements Serializable {
        private String content;
        private String personName;
        private long createTime;
        private String id;
        private String num;
        /**
         * These stay null unless set; the class never derives them from personId or any other
         * field.
         */
        private String parentPersonId;
        private String parentPersonName;
        private String personId;
        private String personPhotoPath;
        private String sharedId;
        /**
         * imgList and bookShareCommentVO are null rather than empty when never filled, so loops
         * over them need a null check.
         */
        private List<String> imgList;
        private List<BookShareCommentVOBean> bookShareCommentVO;
        /**
         * A primitive int, so an absent value reads as 0, the same as an explicit 0.
         */
        private int voiceLength;
        private String voicePath;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getParentPersonId() {
            return parentPersonId;
        }

        public void setParentPersonId(String parentPersonId) {
            this.parentPersonId = parentPersonId;
        }

        public String getParentPersonName() {
            return parentPersonName;
        }

        public void setParentPersonName(String parentPersonName) {
            this.parentPersonName = parentPersonName;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getPersonPhotoPath() {
            return personPhotoPath;
        }

        public void setPersonPhotoPath(String personPhotoPath) {
            this.personPhotoPath = personPhotoPath;
        }

        public String getSharedId() {
            return sharedId;
        }

        public void setSharedId(String sharedId) {
            this.sharedId = sharedId;
        }

        public List<String> getImgList() {
            return imgList;
        }

        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }

        public List<BookShareCommentVOBean> getBookShareCommentVO() {
            return bookShareCommentVO;
        }

        /**
         * Stores the caller's list reference as given, so later changes to that list show through
         * getBookShareCommentVO, and the reverse.
         */
        public void setBookShareCommentVO(List<BookShareCommentVOBean> bookShareCommentVO) {
            this.bookShareCommentVO = bookShareCommentVO;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        public void setVoiceLength(int voiceLength) {
            this.voiceLength = voiceLength;
        }

        public String getVoicePath() {
            return voicePath;
        }

        public void setVoicePath(String voicePath) {
            this.voicePath = voicePath;
        }

        /**
         * Only content, parentPersonName and personName have getters; the values passed to
         * setCreateTime, setId and the other setters can't be read back through this class, though
         * Java serialization still carries them.
         */
        public static class BookShareCommentVOBean implements Serializable {
            private String content;
            private String parentPersonName;
            private String personName;
            private long createTime;
            private String id;
            private String num;
            private String parentId;
            private String parentPersonId;
            private String personId;
            private String personPhotoPath;
            private String sharedId;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getParentPersonName() {
                return parentPersonName;
            }

            public void setParentPersonName(String parentPersonName) {
                this.parentPersonName = parentPersonName;
            }

            public String getPersonName() {
                return personName;
            }

            public void setPersonName(String personName) {
                this.personName = personName;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public void setParentPersonId(String parentPersonId) {
                this.parentPersonId = parentPersonId;
            }

            public void setPersonId(String personId) {
                this.personId = personId;
            }

            public void setPersonPhotoPath(String personPhotoPath) {
                this.personPhotoPath = personPhotoPath;
            }

            public void setSharedId(String sharedId) {
                this.sharedId = sharedId;
            }
        }
    }
}
