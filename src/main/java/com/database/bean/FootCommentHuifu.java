/*
 * Holder for a count and a list of ListEntity entries. Each entry ties content, a
 * personId/personName/photo group and a toPersonId/toPersonName pair to a feedId and an add time.
 * The outer class is read-only, but ListEntity has setters for every field, so entries can be
 * created or changed locally. There is no errcode or errmsg here.
 */
package com.database.bean;

import java.util.List;

public class FootCommentHuifu {
    private int count;
    /**
     * count is stored apart from list; nothing links it to list.size(), so adding or editing
     * entries leaves count unchanged.
     */
    private List<ListEntity> list;

    public int getCount() {
        return count;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String content;
        private String personId;
        private String personName;
        private String toPersonName;
        /**
         * A primitive long, defaulting to 0 when unset.
         */
        private long addTime;
        private String feedId;
        private String id;
        private String personPhotoPath;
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

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
