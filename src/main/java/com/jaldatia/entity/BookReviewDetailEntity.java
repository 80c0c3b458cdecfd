/*
 * A serializable bean holding one book review's detail: who wrote it and their school, the text
 * and its counters, the reviewed book, any linked activity and prize, and four nested lists of
 * AttributesBean, Capital, Judgecomment and RedBag entries. Every scalar field is a String, counts
 * and yes/no flags included, so nothing is parsed or checked here and each unset field reads as
 * null. The getters and setters pass the stored values and list references straight through. The
 * nested classes are serializable as well, so a whole entity with its lists can go through Java
 * serialization.
 */
package com.jaldatia.entity;

import java.io.Serializable;
import java.util.List;

public class BookReviewDetailEntity implements Serializable {
    private String reviewId;
    private String personId;
    private String personName;
    private String personPhotoPath;
    private String schoolName;
    private String createTime;
    private String modifyDateTime;
    private String contentTitle;
    private String content;
    private String voiceName;
    /**
     * View, reply and digg counts are kept as text, so a caller that needs numbers must parse them
     * and handle null or non-numeric values itself.
     */
    private String viewCount;
    private String replyNumber;
    private String diggNumber;
    /**
     * hasDigg is a String, not a boolean, so callers compare it with equals and must allow for
     * null when it was never set.
     */
    private String hasDigg;
    private String isbn;
    private String bookTitle;
    private String bookAuthors;
    private String bookCover;
    /**
     * isBook, isActivity and isPrize are String flags too; nothing here checks or defaults them,
     * so an unset flag is null rather than false.
     */
    private String isBook;
    private String isActivity;
    private String isPrize;
    private String activityId;
    private String activityName;
    private String activityISBN;
    private String prizeName;
    /**
     * capitalCount, redBagCount and allowReceiveCount are stored separately from capitalList and
     * redBagList; nothing in this class keeps a count equal to its list's size.
     */
    private String capitalCount;
    private String redBagCount;
    private String allowReceiveCount;
    /**
     * The four lists stay null until a setter or deserialization fills them, so readers must check
     * for null before iterating.
     */
    private List<AttributesBean> attributes;
    private List<Capital> capitalList;
    private List<Judgecomment> judgecommentList;
    private List<RedBag> redBagList;

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(String modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getReplyNumber() {
        return replyNumber;
    }

    public void setReplyNumber(String replyNumber) {
        this.replyNumber = replyNumber;
    }

    public String getDiggNumber() {
        return diggNumber;
    }

    public void setDiggNumber(String diggNumber) {
        this.diggNumber = diggNumber;
    }

    public String getHasDigg() {
        return hasDigg;
    }

    public void setHasDigg(String hasDigg) {
        this.hasDigg = hasDigg;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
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

    public String getIsBook() {
        return isBook;
    }

    public void setIsBook(String isBook) {
        this.isBook = isBook;
    }

    public String getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(String isActivity) {
        this.isActivity = isActivity;
    }

    public String getIsPrize() {
        return isPrize;
    }

    public void setIsPrize(String isPrize) {
        this.isPrize = isPrize;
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

    public String getActivityISBN() {
        return activityISBN;
    }

    public void setActivityISBN(String activityISBN) {
        this.activityISBN = activityISBN;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getCapitalCount() {
        return capitalCount;
    }

    public void setCapitalCount(String capitalCount) {
        this.capitalCount = capitalCount;
    }

    public String getRedBagCount() {
        return redBagCount;
    }

    public void setRedBagCount(String redBagCount) {
        this.redBagCount = redBagCount;
    }

    public String getAllowReceiveCount() {
        return allowReceiveCount;
    }

    public void setAllowReceiveCount(String allowReceiveCount) {
        this.allowReceiveCount = allowReceiveCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * entity.
     */
    public List<AttributesBean> getAttributes() {
        return attributes;
    }

    /**
     * Stores the caller's list reference as given, null included, so later changes the caller
     * makes to that list show through this entity.
     */
    public void setAttributes(List<AttributesBean> attributes) {
        this.attributes = attributes;
    }

    public List<Capital> getCapitalList() {
        return capitalList;
    }

    public void setCapitalList(List<Capital> capitalList) {
        this.capitalList = capitalList;
    }

    public List<Judgecomment> getJudgecommentList() {
        return judgecommentList;
    }

    public void setJudgecommentList(List<Judgecomment> judgecommentList) {
        this.judgecommentList = judgecommentList;
    }

    public List<RedBag> getRedBagList() {
        return redBagList;
    }

    public void setRedBagList(List<RedBag> redBagList) {
        this.redBagList = redBagList;
    }

    /**
     * Like the other nested types, this one has to be Serializable for the outer entity to
     * serialize: a list element that is not Serializable makes writeObject throw
     * NotSerializableException.
     */
    public static class AttributesBean implements Serializable {
        /**
         * location is a primitive int, so unlike the String fields it reads 0 rather than null
         * when it was never set.
         */
        private int location;
        private String content;
        private String photoPath;

        /**
         * content and photoPath have getters but no setters, so they can be filled only through
         * direct field access, such as reflection or deserialization, and not by calling code.
         */
        public String getContent() {
            return content;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }
    }

    /**
     * Capital, Judgecomment and PraisePersonList each wrap a single String field with a plain
     * getter and setter.
     */
    public static class Capital implements Serializable {
        private String photoPath;

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }
    }

    public static class Judgecomment implements Serializable {
        private String comment;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    public static class PraisePersonList implements Serializable {
        private String photoPath;

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }
    }

    public static class RedBag implements Serializable {
        private String id;
        /**
         * A RedBag's reviewId is stored separately from the enclosing entity's reviewId; nothing
         * here checks that the two agree.
         */
        private String reviewId;
        private String userName;
        private String photoPath;
        private String title;
        private String state;
        /**
         * count and receivedCount are Strings like the outer counters, so any arithmetic between
         * them, such as count minus receivedCount, needs parsing first and a plan for null.
         */
        private String count;
        private String receivedCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReviewId() {
            return reviewId;
        }

        public void setReviewId(String reviewId) {
            this.reviewId = reviewId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getReceivedCount() {
            return receivedCount;
        }

        public void setReceivedCount(String receivedCount) {
            this.receivedCount = receivedCount;
        }
    }
}
