/*
 * Holds one page of roll-call results with the same paging, summary-counter and errcode/errmsg
 * fields as AttendList, plus a list of rows of its own nested ListEntity type. That row type has
 * fewer fields than AttendList.ListEntity: no teacher, course id, class, roll-call name or
 * address, and rcStatus is an int. Both classes are Serializable holders whose accessors store and
 * return values without checks.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one depends on the class structure, and changing
 * fields breaks reading older serialized copies.
 */
public class AttendListNo implements Serializable {

    /**
     * Paging and counter fields are stored exactly as set; none is derived from the list.
     */
    private int pageNow;
    private int neeCount;
    private int jointCount;
    private int notJointCount;
    private int totalPage;
    private int errcode;
    private String errmsg;
    private int count;
    private int laterCount;          //迟到人数
    private int pageSize;

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getJointCount() {
        return jointCount;
    }

    public void setJointCount(int jointCount) {
        this.jointCount = jointCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLaterCount() {
        return laterCount;
    }

    public void setLaterCount(int laterCount) {
        this.laterCount = laterCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getNotJointCount() {
        return notJointCount;
    }

    public void setNotJointCount(int notJointCount) {
        this.notJointCount = notJointCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getNeeCount() {
        return neeCount;
    }

    public void setNeeCount(int neeCount) {
        this.neeCount = neeCount;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Declared mid-class; stays null until setList is called.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Distinct from AttendList.ListEntity, so code written against one row type cannot take the
     * other.
     */
    public static class ListEntity implements Serializable {
        private boolean standard;
        private String code;
        private String personId;
        private String rcState;
        private String realName;
        private long courseStart;
        private long rcStart;
        private String rcType;
        private String rcId;
        private String phone;
        private String username;
        private long rcEnd;
        private String photoPath;
        private String dlId;
        private long createTime;
        private String createPersonId;        //出勤记录所属用户ID
        private long dmTime;                        //数据修改时间

        /**
         * Returns 0 when rcStatus was never set, since the field is a primitive int.
         */
        public int getRcStatus() {
            return rcStatus;
        }

        public void setRcStatus(int rcStatus) {
            this.rcStatus = rcStatus;
        }

        /**
         * Declared after its accessors, which Java allows; as an int it can only hold a numeric
         * status.
         */
        private int rcStatus;        //召集状态ID

        public String getCreatePersonId() {
            return createPersonId;
        }

        public void setCreatePersonId(String createPersonId) {
            this.createPersonId = createPersonId;
        }

        /**
         * standard defaults to false when never set.
         */
        public boolean isStandard() {
            return standard;
        }

        public void setStandard(boolean standard) {
            this.standard = standard;
        }

        public String getDlId() {
            return dlId;
        }

        public void setDlId(String dlId) {
            this.dlId = dlId;
        }

        /**
         * courseStart and the other time fields are longs that read as 0 when never set.
         */
        public long getCourseStart() {
            return courseStart;
        }

        public void setCourseStart(long courseStart) {
            this.courseStart = courseStart;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }


        public long getDmTime() {
            return dmTime;
        }

        public void setDmTime(long dmTime) {
            this.dmTime = dmTime;
        }

        public long getRcEnd() {
            return rcEnd;
        }

        public void setRcEnd(long rcEnd) {
            this.rcEnd = rcEnd;
        }

        public String getRcId() {
            return rcId;
        }

        public void setRcId(String rcId) {
            this.rcId = rcId;
        }

        public String getRcType() {
            return rcType;
        }

        public void setRcType(String rcType) {
            this.rcType = rcType;
        }

        public long getRcStart() {
            return rcStart;
        }

        public void setRcStart(long rcStart) {
            this.rcStart = rcStart;
        }

        /**
         * personId, username and realName are independent strings; nothing here keeps them
         * consistent with each other.
         */
        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getRcState() {
            return rcState;
        }

        public void setRcState(String rcState) {
            this.rcState = rcState;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }


        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }


        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

    }
}
