/*
 * Holds a response made of an errcode, an errmsg and a list of entries, each an actId with a
 * createTime, a remark, digg and reply counts, and a hasDigg flag.
 */
package com.database.bean;

import java.util.List;

public class OrgActionListVo {
    private int errcode;
    private String errmsg;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Only diggCount, replyCount and hasDigg have setters, so these are the fields a caller can
     * change on an entry after it is built; setting one does not adjust the others.
     */
    public static class ListBean {
        private String actId;
        /**
         * A primitive long, so it reads as 0 when never set.
         */
        private long createTime;
        private int diggCount;
        private String remark;
        private int replyCount;
        private boolean hasDigg;

        public String getActId() {
            return actId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDiggCount() {
            return diggCount;
        }

        public void setDiggCount(int diggCount) {
            this.diggCount = diggCount;
        }

        public String getRemark() {
            return remark;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public boolean isHasDigg() {
            return hasDigg;
        }

        public void setHasDigg(boolean hasDigg) {
            this.hasDigg = hasDigg;
        }
    }
}
