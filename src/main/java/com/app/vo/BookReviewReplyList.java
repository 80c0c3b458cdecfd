/*
 * A read-only reply in a thread. It holds the replier's id, name and photo path, the name of the
 * person replied to, the text, and a creation time.
 */
package com.app.vo;

public class BookReviewReplyList {
    private String personId;
    private String personName;
    private String personPhotoPath;
    private String parentPersonName;
    private String content;
    /**
     * createTime is a boxed Long, so it is null, not 0, when unset; callers must check before
     * unboxing.
     */
    private Long createTime;

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonPhotoPath() {
        return personPhotoPath;
    }

    public String getParentPersonName() {
        return parentPersonName;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
