/*
 * Serializable wrapper whose nested ListBeanX holds a list of reply entries. Each entry has ids
 * for the activity, the reply, the author and the reply target, along with their names, a photo,
 * the content and a replyDateTime string.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class has no fields of its own; it only scopes the nested Serializable classes.
 */
public class OrgActionCommentListVo implements Serializable {
    public static class ListBeanX implements Serializable {
        /**
         * getList returns this stored reference, which is null when no list was set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String bookOrgActivityId;
            private String content;
            private String id;
            private String personId;
            private String personName;
            private String personPhoto;
            /**
             * Every field is a String with a getter only, including replyDateTime, so ordering by
             * time needs parsing first.
             */
            private String replyDateTime;
            private String toPersonId;
            private String toPersonName;

            public String getBookOrgActivityId() {
                return bookOrgActivityId;
            }

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public String getPersonId() {
                return personId;
            }

            public String getPersonName() {
                return personName;
            }

            public String getPersonPhoto() {
                return personPhoto;
            }

            public String getReplyDateTime() {
                return replyDateTime;
            }

            public String getToPersonId() {
                return toPersonId;
            }

            public String getToPersonName() {
                return toPersonName;
            }
        }
    }
}
