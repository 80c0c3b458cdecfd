/*
 * Holds a response whose data wraps a total count and a list of reply entries. Each entry ties a
 * person to a target person and a review id, with a timestamp. Only the entry class has setters.
 * The outer object and DataBean have getters alone, so their fields are filled from outside the
 * shown code, such as by reflection, or they stay at null and 0.
 */
package com.database.bean;

import java.util.List;

public class BookCommentToReplyVo {
    /**
     * Null until assigned from outside; getData returns it as is, so callers must check it before
     * reaching getCount or getList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stored apart from list, so nothing here keeps it equal to list.size().
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            // Returns the stored list reference, not a copy, so a caller that adds or removes
            // entries changes this object.
            return list;
        }

        public static class ListBean {
            private String content;
            private String personName;
            private String toPersonName;
            private String bookReviewId;
            /**
             * Primitive long, so a missing value reads as 0 rather than null.
             */
            private long createDateTime;
            private String id;
            private String personId;
            private String personPhotoPath;
            private String toPersonId;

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

            public String getToPersonName() {
                return toPersonName;
            }

            public void setToPersonName(String toPersonName) {
                this.toPersonName = toPersonName;
            }

            public String getBookReviewId() {
                return bookReviewId;
            }

            public void setBookReviewId(String bookReviewId) {
                this.bookReviewId = bookReviewId;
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

            public String getPersonPhotoPath() {
                return personPhotoPath;
            }

            public void setPersonPhotoPath(String personPhotoPath) {
                this.personPhotoPath = personPhotoPath;
            }

            public String getToPersonId() {
                return toPersonId;
            }

            public void setToPersonId(String toPersonId) {
                this.toPersonId = toPersonId;
            }
        }
    }
}
