package com.database.bean;

public class AddOrgActionComment {
    private ReplyBean reply;

    public ReplyBean getReply() {
        return reply;
    }

    public static class ReplyBean {
        private String id;
        private String bookOrgActivityId;
        private String content;
        private String personId;
        private String personName;
        private String personPhoto;
        private long replyDateTime;
        private String toPersonId;
        private String toPersonName;

        public String getId() {
            return id;
        }

        public String getBookOrgActivityId() {
            return bookOrgActivityId;
        }

        public String getContent() {
            return content;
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

        public long getReplyDateTime() {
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
