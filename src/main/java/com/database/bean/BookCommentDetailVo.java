/*
 * Holds the response for one book comment: an error code and a message around a data object. The
 * data object describes the comment, its author, the book and any activity or prize it belongs to,
 * with counts, flags and a list of judge comments. Every field has a plain getter and setter with
 * no checks, so any value, null included, passes through unchanged.
 */
package com.database.bean;

import java.util.List;

public class BookCommentDetailVo {
    private DataBean data;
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

    public static class DataBean {
        /**
         * The activity's ISBN is kept apart from the book's isbn, so each is set and read on its
         * own.
         */
        private String activityISBN;
        private String activityId;
        private String activityName;
        private String bookAuthors;
        private String bookCover;
        private String bookTitle;
        /**
         * Held as text, not a number, so it must be parsed before any arithmetic.
         */
        private String capitalCount;
        private String content;
        /**
         * A long, while modifyDateTime is text, so the two times come in different forms and must
         * be converted before they are compared.
         */
        private long createTime;
        /**
         * Zero until set, like every int field here, so a zero count cannot be told apart from one
         * that was never filled.
         */
        private int diggNumber;
        private String isbn;
        /**
         * Null until set, so a caller must check it before iterating; nothing here supplies an
         * empty list.
         */
        private List<BookCommentDetailVo.DataBean.JudgecommentBean> judgecommentList;
        private String modifyDateTime;
        private int num;
        private String personId;
        private String personName;
        private String personPhotoPath;
        private String prizeName;
        private int replyNumber;
        private String reviewId;
        private String voiceName;
        /**
         * Like the other boolean fields, false until set.
         */
        private boolean hasDigg;
        /**
         * The field names carry the "is" prefix themselves, which is why their getters read
         * isIsActivity, isIsBook, isIsDB and isIsPrize.
         */
        private boolean isActivity;
        private boolean isBook;
        private boolean isDB;
        private boolean isPrize;

        public String getActivityISBN() {
            return activityISBN;
        }

        public void setActivityISBN(String activityISBN) {
            this.activityISBN = activityISBN;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getBookAuthors() {
            return bookAuthors;
        }

        public void setBookAuthors(String bookAuthors) {
            this.bookAuthors = bookAuthors;
        }

        public String getBookCover() {
            return bookCover;
        }

        public void setBookCover(String bookCover) {
            this.bookCover = bookCover;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getCapitalCount() {
            return capitalCount;
        }

        public void setCapitalCount(String capitalCount) {
            this.capitalCount = capitalCount;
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

        public int getDiggNumber() {
            return diggNumber;
        }

        public void setDiggNumber(int diggNumber) {
            this.diggNumber = diggNumber;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show in this object.
         */
        public List<BookCommentDetailVo.DataBean.JudgecommentBean> getJudgecommentList() {
            return judgecommentList;
        }

        /**
         * Keeps the given list without copying it, so later changes to that list show here.
         */
        public void setJudgecommentList(List<BookCommentDetailVo.DataBean.JudgecommentBean> judgecommentList) {
            this.judgecommentList = judgecommentList;
        }

        public String getModifyDateTime() {
            return modifyDateTime;
        }

        public void setModifyDateTime(String modifyDateTime) {
            this.modifyDateTime = modifyDateTime;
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

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public int getReplyNumber() {
            return replyNumber;
        }

        public void setReplyNumber(int replyNumber) {
            this.replyNumber = replyNumber;
        }

        public String getReviewId() {
            return reviewId;
        }

        public void setReviewId(String reviewId) {
            this.reviewId = reviewId;
        }

        public String getVoiceName() {
            return voiceName;
        }

        public void setVoiceName(String voiceName) {
            this.voiceName = voiceName;
        }

        public boolean isHasDigg() {
            return hasDigg;
        }

        public void setHasDigg(boolean hasDigg) {
            this.hasDigg = hasDigg;
        }

        public boolean isIsActivity() {
            return isActivity;
        }

        public void setIsActivity(boolean isActivity) {
            this.isActivity = isActivity;
        }

        public boolean isIsBook() {
            return isBook;
        }

        public void setIsBook(boolean isBook) {
            this.isBook = isBook;
        }

        public boolean isIsDB() {
            return isDB;
        }

        public void setIsDB(boolean isDB) {
            this.isDB = isDB;
        }

        public boolean isIsPrize() {
            return isPrize;
        }

        public void setIsPrize(boolean isPrize) {
            this.isPrize = isPrize;
        }

        /**
         * A judge comment carries only its text; no author or time is held with it.
         */
        public static class JudgecommentBean {
            private String comment;

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}
