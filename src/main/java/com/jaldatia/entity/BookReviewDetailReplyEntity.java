/*
 * Holds one reply to a book review together with the shorter replies nested under it, as a plain
 * mutable bean. Every value is stored by its setter and read back unchanged, with no validation or
 * derivation. The reply's own fields sit on the outer class, while the nested ReplyItem list
 * carries the entries beneath it, each with only a name and content.
 */
package com.jaldatia.entity;

import java.util.List;

public class BookReviewDetailReplyEntity {
    private String id;
    private String bookReviewId;
    private String personId;
    private String personName;
    private String personPhotoPath;
    private String content;
    private String createDateTime;
    /**
     * replyCount is kept as a String and is never compared with the size of list, so the two can
     * differ. Parse it before doing arithmetic: "3" becomes 3, but a null or empty value makes
     * Integer.parseInt throw.
     */
    private String replyCount;
    /**
     * Null until setList is called. The setter keeps the caller's reference rather than copying
     * it, so later changes to that list show up here, and getList hands back the same object.
     */
    private List<ReplyItem> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookReviewId() {
        return bookReviewId;
    }

    public void setBookReviewId(String bookReviewId) {
        this.bookReviewId = bookReviewId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public List<ReplyItem> getList() {
        return list;
    }

    public void setList(List<ReplyItem> list) {
        this.list = list;
    }

    /**
     * Static, so an item holds no link to an enclosing reply and can be built on its own before
     * being added to list.
     */
    public static class ReplyItem {
        private String personName;
        private String content;

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
