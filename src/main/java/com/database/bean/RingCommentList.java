/*
 * Mutable list response holding an error code, a message and a list of ListEntity notes. Each note
 * has ids, a category, a ring theme, text, images, voice, counters, timestamps and several flags.
 * Every field has a getter and a setter, so callers can fill entries and then adjust flags such as
 * choose or visible in place on the same objects. The class is not Serializable, so it cannot go
 * through Java serialization as is.
 */
package com.database.bean;

import java.util.List;

public class RingCommentList {
    private int errCode;
    private String errMsg;
    private List<ListEntity> list;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Keeps the given list reference, so edits the caller makes afterwards change this object's
     * list too.
     */
    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Not Serializable, unlike the list entries in SearchBook and PiaoYiBenListVo.
     */
    public static class ListEntity {
        private String noteId;
        /**
         * A primitive int, so an absent value reads as 0, whereas categoryName stays null.
         */
        private int categoryId;
        private String categoryName;
        private String ringId;
        private String ringThemeName;
        /**
         * shareContent sits beside content as a separate String; setting one never updates the
         * other.
         */
        private String shareContent;
        private String title;
        /**
         * A plain mutable flag with no side effects; setChoose changes only this field and
         * triggers nothing.
         */
        private boolean choose;
        /**
         * The field is named isShare, which gives the accessors isIsShare and setIsShare. Renaming
         * them changes the public methods that callers use.
         */
        private boolean isShare;
        private String content;
        /**
         * createTime and lastReplyTime are raw longs defaulting to 0, and no ordering between them
         * is enforced here.
         */
        private long createTime;
        /**
         * Stored by reference and may be null; setImageList does not copy the list.
         */
        private List<String> imageList;
        private long lastReplyTime;
        private String personName;
        /**
         * The counters are plain ints with no lower bound, so the setters accept negative values
         * as given.
         */
        private int praiseCount;
        private int replyCount;
        private String voice;
        /**
         * A primitive length sits beside a nullable voice String, and nothing keeps the two
         * consistent.
         */
        private int voiceLength;
        /**
         * official and visible default to false when never set.
         */
        private boolean official;
        private boolean visible;

        public String getNoteId() {
            return noteId;
        }

        public void setNoteId(String noteId) {
            this.noteId = noteId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getRingId() {
            return ringId;
        }

        public void setRingId(String ringId) {
            this.ringId = ringId;
        }

        public String getRingThemeName() {
            return ringThemeName;
        }

        public void setRingThemeName(String ringThemeName) {
            this.ringThemeName = ringThemeName;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public boolean isIsShare() {
            return isShare;
        }

        /**
         * Sets only the flag and leaves shareContent untouched.
         */
        public void setIsShare(boolean isShare) {
            this.isShare = isShare;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public long getLastReplyTime() {
            return lastReplyTime;
        }

        public void setLastReplyTime(long lastReplyTime) {
            this.lastReplyTime = lastReplyTime;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        public void setVoiceLength(int voiceLength) {
            this.voiceLength = voiceLength;
        }

        public boolean isOfficial() {
            return official;
        }

        public void setOfficial(boolean official) {
            this.official = official;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
