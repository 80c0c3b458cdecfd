/*
 * Holds a list of replies to a book review: an error code and a message around a data object with
 * a list of entries. Each entry has its own id, the review's id, the text, the author's id, name
 * and photo, a creation time as a long, and a reply count.
 */
package com.database.bean;

import java.util.List;

public class BookCommentList {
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
         * Null until set, so a response without a list leaves it null and not empty.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            /**
             * The review that this reply belongs to; the entry's own id is held in id.
             */
            private String bookReviewId;
            private String content;
            /**
             * A long, like the detail's createTime, and it is set and read unchanged.
             */
            private long createDateTime;
            private String id;
            private String personId;
            private String personName;
            private String personPhotoPath;
            /**
             * Zero until setReplyCount is called.
             */
            private int replyCount;

            public String getBookReviewId() {
                return bookReviewId;
            }

            public void setBookReviewId(String bookReviewId) {
                this.bookReviewId = bookReviewId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getCreateDateTime() {
                return createDateTime;
            }

            public void setCreateDateTime(long createDateTime) {
                this.createDateTime = createDateTime;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }
        }
    }
}
