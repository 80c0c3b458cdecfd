/*
 * Holds a response made of an errcode and one DetailBean, which carries a name, a remark, a
 * createTime, digg and reply counts, and a hasDigg flag, all read-only.
 */
package com.database.bean;

public class OrgActionDetailVo {
    private DetailBean detail;
    private int errcode;

    public DetailBean getDetail() {
        return detail;
    }

    public int getErrcode() {
        return errcode;
    }

    /**
     * Counts are primitive ints and hasDigg is a primitive boolean, so missing values read as 0
     * and false; createTime likewise reads as 0.
     */
    public static class DetailBean {
        private long createTime;
        private int diggCount;
        private String name;
        private String remark;
        private int replyCount;
        private boolean hasDigg;

        public long getCreateTime() {
            return createTime;
        }

        public int getDiggCount() {
            return diggCount;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public boolean isHasDigg() {
            return hasDigg;
        }
    }
}
