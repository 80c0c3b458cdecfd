/*
 * Serializable record of one book drift. It holds the book's title, authors, publishing data,
 * ISBN, images and voice note, several person and record ids, drift and book states each paired
 * with display text, and the people who joined. Joiners sit in JoinPersonBean, which has a count
 * plus a list of ListBean entries. Both nested classes are Serializable, so the whole object graph
 * can go through Java serialization. Every field is a String, a nested bean or a list, starts null
 * and is set without checks, and no serialVersionUID is declared.
 */
package com.jaldatia.entity;

import java.io.Serializable;
import java.util.List;

public class DriftBookEntity implements Serializable{


    /**
     * personNum : 1
     * dayNum : 1
     * driftCount : 0
     * checkRecommend : Y
     * uploaderId : 14096
     * title : 摸鱼大师
     * thumbnailPath : upload/resource/book/15723/1491291972404.jpeg
     * driftId : 1
     * sbookId : 312
     * joinPerson : {}
     * cancelDrift : Y
     * content : 金榜题名~~
     */

    private String personNum;
    /**
     * The fields from personNum down to content match the keys of the sample above; the fields
     * after content are not in it. personNum, dayNum and driftCount are numbers carried as text,
     * so parse them before comparing: as strings, "10" sorts before "9".
     */
    private String dayNum;
    private String driftCount;
    /**
     * checkRecommend and cancelDrift hold single-letter flags, Y in the sample. Test them with
     * "Y".equals(value) so that a null value reads as false instead of throwing.
     */
    private String checkRecommend;
    private String uploaderId;
    private String title;
    private String thumbnailPath;
    private String driftId;
    private String sbookId;
    /**
     * joinPerson is a nested object, not a string, and it starts null, so check it before reading
     * its count or list.
     */
    private JoinPersonBean joinPerson;
    private String cancelDrift;
    private String content;
    private String authors;
    private String bookActiveStatus;
    /**
     * borrowStatus and bookActiveStatus are two more status strings beside bookStatus and
     * driftStatus, and the class defines no constants for any of them.
     */
    private String borrowStatus;
    /**
     * This createDatetime is separate from the createDatetime held by each joiner entry.
     */
    private String createDatetime;
    /**
     * currPersonNum is separate from personNum and from joinPerson's count; nothing in the class
     * derives one from another.
     */
    private String currPersonNum;
    private String driftDetailId;
    /**
     * driftStatus and driftState are two distinct fields, and driftState is paired with
     * driftStateText for display. Setting one never updates the others.
     */
    private String driftStatus;
    private String hasPersonId;
    private String hasPersonName;
    private String imgPath;
    private String isbn;
    /**
     * imgs is the only multi-image field, while imgPath, photoPath and thumbnailPath each hold a
     * single path. imgs stays null, not empty, until set.
     */
    private List<String> imgs;
    private String photoPath;
    private String publishYear;
    private String publishing;
    /**
     * voiceLength is text stored next to voicePath. No unit is given here, so treat it as an
     * opaque string unless its source defines one.
     */
    private String voiceLength;
    /**
     * personId is separate from uploaderId, from hasPersonId and from the personId inside each
     * joiner entry.
     */
    private String personId;

    private String schoolName;
    private String userName;
    /**
     * bookDriftCode is another string identifier beside driftId, driftDetailId and sbookId. Like
     * them, it must be compared with equals.
     */
    private String bookDriftCode;
    /**
     * bookStatus holds a code, while bookStatusText and bookStatusName hold text. All three are
     * set independently, so a caller showing a status must choose which field to read.
     */
    private String bookStatus;
    private String bookStatusText;
    private String voicePath;
    private String bookStatusName;
    private String driftState;
    private String driftStateText;

    public String getBookStatusName() {
        return bookStatusName;
    }

    public void setBookStatusName(String bookStatusName) {
        this.bookStatusName = bookStatusName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getDriftState() {
        return driftState;
    }

    public void setDriftState(String driftState) {
        this.driftState = driftState;
    }

    public String getDriftStateText() {
        return driftStateText;
    }

    public void setDriftStateText(String driftStateText) {
        this.driftStateText = driftStateText;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public JoinPersonBean getJoinPerson() {
        return joinPerson;
    }

    public void setJoinPerson(JoinPersonBean joinPerson) {
        this.joinPerson = joinPerson;
    }

    /**
     * Neither count nor list has a default, so code must handle null for both, for example when
     * joinPerson arrives as the empty object shown in the sample. count is text, and nothing keeps
     * it equal to list.size().
     */
    public static class JoinPersonBean implements Serializable {
        /**
         * count : 0
         * list : []
         */

        private String count;
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One joiner: when the entry was created (a date-time with seconds in the sample), the
         * person's id and name, and a relative photo path. Because it is nested two levels deep,
         * its full name is DriftBookEntity.JoinPersonBean.ListBean.
         */
        public static class ListBean implements Serializable{
        /**
         * createDatetime : 2018-03-17 15:08:56
         * personId : 1000
         * personName : 示例用户
         * photoPath : upload/user/1000/header.gif
         */

            private String createDatetime;
            private String personId;
            private String personName;
            private String photoPath;

            public String getCreateDatetime() {
                return createDatetime;
            }

            public void setCreateDatetime(String createDatetime) {
                this.createDatetime = createDatetime;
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

            public String getPhotoPath() {
                return photoPath;
            }

            public void setPhotoPath(String photoPath) {
                this.photoPath = photoPath;
            }
        }
    }

    public String getBookDriftCode() {
        return bookDriftCode;
    }

    public void setBookDriftCode(String bookDriftCode) {
        this.bookDriftCode = bookDriftCode;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getBookStatusText() {
        return bookStatusText;
    }

    public void setBookStatusText(String bookStatusText) {
        this.bookStatusText = bookStatusText;
    }

    public String getCancelDrift() {
        return cancelDrift;
    }

    public void setCancelDrift(String cancelDrift) {
        this.cancelDrift = cancelDrift;
    }

    public String getDriftCount() {
        return driftCount;
    }

    public void setDriftCount(String driftCount) {
        this.driftCount = driftCount;
    }

    public String getSbookId() {
        return sbookId;
    }

    public void setSbookId(String sbookId) {
        this.sbookId = sbookId;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getBookActiveStatus() {
        return bookActiveStatus;
    }

    public void setBookActiveStatus(String bookActiveStatus) {
        this.bookActiveStatus = bookActiveStatus;
    }

    public String getBorrowStatus() {
        return borrowStatus;
    }

    public void setBorrowStatus(String borrowStatus) {
        this.borrowStatus = borrowStatus;
    }

    public String getCheckRecommend() {
        return checkRecommend;
    }

    public void setCheckRecommend(String checkRecommend) {
        this.checkRecommend = checkRecommend;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getCurrPersonNum() {
        return currPersonNum;
    }

    public void setCurrPersonNum(String currPersonNum) {
        this.currPersonNum = currPersonNum;
    }

    public String getDayNum() {
        return dayNum;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public String getDriftDetailId() {
        return driftDetailId;
    }

    public void setDriftDetailId(String driftDetailId) {
        this.driftDetailId = driftDetailId;
    }

    public String getDriftId() {
        return driftId;
    }

    public void setDriftId(String driftId) {
        this.driftId = driftId;
    }

    public String getDriftStatus() {
        return driftStatus;
    }

    public void setDriftStatus(String driftStatus) {
        this.driftStatus = driftStatus;
    }

    public String getHasPersonId() {
        return hasPersonId;
    }

    public void setHasPersonId(String hasPersonId) {
        this.hasPersonId = hasPersonId;
    }

    public String getHasPersonName() {
        return hasPersonName;
    }

    public void setHasPersonName(String hasPersonName) {
        this.hasPersonName = hasPersonName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public String getPublishing() {
        return publishing;
    }

    public void setPublishing(String publishing) {
        this.publishing = publishing;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    /**
     * Returns the stored list reference itself rather than a copy, so changes a caller makes to it
     * show up in this entity.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
