/*
 * Response holding a DataEntity with a count and a list of reply entries. Each entry links a
 * sender (personId, personName, photo path) and a target (toPersonId, toPersonName) to a noteId.
 * The top level and DataEntity are read-only, but ListEntity has a setter for every field, so
 * entries can be edited or built locally after they are received.
 */
package com.database.bean;

import java.util.List;

public class RingCommentHuiFu {
    /**
     * No error code or message is carried at this level, unlike RingComment.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Reported separately from list; nothing keeps count equal to list.size(), so paging logic
         * should not assume they match.
         */
        private int count;
        private List<ListEntity> list;

        public int getCount() {
            return count;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Fully mutable entry whose setters store values as given, without checks.
         */
        public static class ListEntity {
            private String content;
            private String personId;
            private String personName;
            private String toPersonName;
            /**
             * A raw long with a primitive default of 0 when never set.
             */
            private long createTime;
            private String id;
            private String noteId;
            private String personPhotoPath;
            /**
             * toPersonId and toPersonName are independent fields; setting one leaves the other
             * unchanged.
             */
            private String toPersonId;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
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

            public String getToPersonName() {
                return toPersonName;
            }

            public void setToPersonName(String toPersonName) {
                this.toPersonName = toPersonName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNoteId() {
                return noteId;
            }

            public void setNoteId(String noteId) {
                this.noteId = noteId;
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
