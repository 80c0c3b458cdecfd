/*
 * Holds a response made of an errcode and a list of comment threads. Each thread pairs one
 * topReply, which carries ids, author, content, photo, time and replyCount, with a list of
 * childReply items that carry only content, the author's name and the name being replied to.
 * ListBean and TopReplyBean expose setters for the thread parts and for replyCount, so callers can
 * attach replies or update the count in place.
 */
package com.database.bean;

import java.util.List;

public class OrgActionCommentList {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private List<ChildReplyBean> childReply;
        private TopReplyBean topReply;

        public List<ChildReplyBean> getChildReply() {
            return childReply;
        }

        public void setChildReply(List<ChildReplyBean> childReply) {
            this.childReply = childReply;
        }

        public TopReplyBean getTopReply() {
            return topReply;
        }

        public void setTopReply(TopReplyBean topReply) {
            this.topReply = topReply;
        }

        public static class TopReplyBean {
            private String id;
            private String bookOrgActivityId;
            private String personId;
            private String content;
            private String personName;
            private String personPhoto;
            /**
             * replyDateTime is a primitive long here, while OrgActionCommentListVo stores it as a
             * String, so values can't move between the two without conversion.
             */
            private long replyDateTime;
            /**
             * replyCount is the only TopReplyBean field with a setter; it is a stored number and
             * is not recomputed from the childReply list.
             */
            private int replyCount;

            public String getId() {
                return id;
            }

            public String getBookOrgActivityId() {
                return bookOrgActivityId;
            }

            public String getPersonId() {
                return personId;
            }

            public String getContent() {
                return content;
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

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }
        }

        public static class ChildReplyBean {
            private String content;
            private String personName;
            private String toPersonName;

            public String getContent() {
                return content;
            }

            public String getPersonName() {
                return personName;
            }

            public String getToPersonName() {
                return toPersonName;
            }
        }
    }
}
