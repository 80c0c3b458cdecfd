/*
 * Carries a review list response: an error code and message beside data, whose list holds one
 * entry per review. Each entry has counts, the reviewer, and book and activity details. Every
 * level implements Serializable, so the whole tree can pass through Java serialization, but that
 * also needs the List implementation stored in list to be serializable. All three levels have
 * getters and setters, so the tree can be built by hand as well as read.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class BookCommentVo implements Serializable {
    private DataBean data;
    /**
     * Primitive int, so a response without it reads as 0; nothing here gives the values any
     * meaning.
     */
    private int errcode;
    private String errmsg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public static class DataBean implements Serializable {
        /**
         * getList and setList pass the reference through unchanged, so holders of the same list
         * see each other's changes, and a null list stays null.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String reviewId;
            /**
             * diggNumber and replyNumber are plain ints stored apart from any list, so setting
             * hasDigg does not change diggNumber; a caller that toggles one must adjust the other
             * itself.
             */
            private int diggNumber;
            private boolean hasDigg;
            private int replyNumber;
            private String content;
            /**
             * isbn and iSBN are two independent fields with separate accessors; setting one leaves
             * the other unchanged.
             */
            private String isbn;
            /**
             * Boxed Long, unlike the primitive counts, so it can be null; long t =
             * item.getCreateTime() then throws NullPointerException on unboxing.
             */
            private Long createTime;
            private String personName;
            private String personPhotoPath;
            private String activityName;
            private String bookTitile;
            /**
             * Primitive int with no range check; an unset entry reads 0.
             */
            private int num;
            private String personId;
            /**
             * Held as a String, not a number, so callers must parse it; Integer.parseInt on a null
             * value throws NumberFormatException.
             */
            private String redBagCount;
            private String voiceName;
            private String iSBN;
            /**
             * Primitive boolean read through isActivity, so when it is never set it is false.
             */
            private boolean activity;
            private String bookCover;
            private String contentTitle;
            private String prizeCode;
            private String prizeName;
            private String schoolName;
            private String title;

            public String getReviewId() {
                return reviewId;
            }

            public void setReviewId(String reviewId) {
                this.reviewId = reviewId;
            }

            public int getDiggNumber() {
                return diggNumber;
            }

            public void setDiggNumber(int diggNumber) {
                this.diggNumber = diggNumber;
            }

            public boolean isHasDigg() {
                return hasDigg;
            }

            public void setHasDigg(boolean hasDigg) {
                this.hasDigg = hasDigg;
            }

            public int getReplyNumber() {
                return replyNumber;
            }

            public void setReplyNumber(int replyNumber) {
                this.replyNumber = replyNumber;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIsbn() {
                return isbn;
            }

            public void setIsbn(String isbn) {
                this.isbn = isbn;
            }

            public Long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Long createTime) {
                this.createTime = createTime;
            }

            public String getPersonName() {
                return personName;
            }

            public void setPersonName(String personName) {
                this.personName = personName;
            }

            public String getPersonPhotoPath() {
                return personPhotoPath;
            }

            public void setPersonPhotoPath(String personPhotoPath) {
                this.personPhotoPath = personPhotoPath;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public String getBookTitile() {
                return bookTitile;
            }

            public void setBookTitile(String bookTitile) {
                this.bookTitile = bookTitile;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getPersonId() {
                return personId;
            }

            public void setPersonId(String personId) {
                this.personId = personId;
            }

            public String getRedBagCount() {
                return redBagCount;
            }

            public void setRedBagCount(String redBagCount) {
                this.redBagCount = redBagCount;
            }

            public String getVoiceName() {
                return voiceName;
            }

            public void setVoiceName(String voiceName) {
                this.voiceName = voiceName;
            }

            public String getiSBN() {
                return iSBN;
            }

            public void setiSBN(String iSBN) {
                this.iSBN = iSBN;
            }

            public boolean isActivity() {
                return activity;
            }

            public void setActivity(boolean activity) {
                this.activity = activity;
            }

            public String getBookCover() {
                return bookCover;
            }

            public void setBookCover(String bookCover) {
                this.bookCover = bookCover;
            }

            public String getContentTitle() {
                return contentTitle;
            }

            public void setContentTitle(String contentTitle) {
                this.contentTitle = contentTitle;
            }

            public String getPrizeCode() {
                return prizeCode;
            }

            public void setPrizeCode(String prizeCode) {
                this.prizeCode = prizeCode;
            }

            public String getPrizeName() {
                return prizeName;
            }

            public void setPrizeName(String prizeName) {
                this.prizeName = prizeName;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
