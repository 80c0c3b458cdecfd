/*
 * Holds one nested reply: who wrote it, to whom it is addressed, its text and its creation time,
 * all as Strings stored and returned unchanged. toPersonName is independent of personName, and
 * nothing here requires either to be set.
 */
package com.jaldatia.entity;

public class BookReviewReplyChildEntity {
    private String personName;
    private String toPersonName;
    private String content;
    private String createDateTime;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getToPersonName() {
        return toPersonName;
    }

    public void setToPersonName(String toPersonName) {
        this.toPersonName = toPersonName;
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
}
