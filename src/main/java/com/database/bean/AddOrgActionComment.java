/*
 * Holds one reply read from a response: the reply's ids, its text, its author, the person it
 * answers and a reply time as a long. The outer class offers only a getter.
 */
package com.database.bean;

public class AddOrgActionComment {
    private ReplyBean reply;

    public ReplyBean getReply() {
        return reply;
    }

    /** Its fields are read by AccountSaver's conversions to the reply lists' beans. */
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
    }
}
