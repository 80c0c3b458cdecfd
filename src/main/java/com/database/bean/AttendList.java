/*
 * Holds one page of attendance results. It has paging fields (pageNow, pageSize, totalPage,
 * count), summary counters for expected, joined, not-joined and late people, the errcode/errmsg
 * pair, and a list of ListEntity rows. Each ListEntity describes one person in a roll call: ids,
 * names, phone, photo, course and roll-call times, and state and status fields. Both classes only
 * store values: each getter returns the stored value unchanged and each setter overwrites it
 * without checks.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one follows the field layout; changing fields
 * breaks reading back older serialized copies.
 */
public class AttendList implements Serializable {

    /**
     * Paging values are stored as received; nothing here relates pageNow, pageSize, count and
     * totalPage to each other or to the size of list.
     */
    private int pageNow;
    /**
     * neeCount, jointCount and notJointCount form the summary counters, and none is checked
     * against the others or against count.
     */
    private int neeCount;
    private int jointCount;
    private int notJointCount;
    private int totalPage;
    /**
     * errcode and errmsg sit beside the data, so callers must inspect errcode themselves before
     * trusting the counters or the list.
     */
    private int errcode;
    private String errmsg;
    private int count;
    private int laterCount;          //迟到人数
    private int pageSize;

    /**
     * Stays null until setList is called, so an unset list and an empty page are different cases
     * for callers.
     */
    private List<ListEntity> list;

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

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * A separate type from AttendListNo.ListEntity even though many fields share names, so rows
     * cannot pass between the two without copying field by field.
     */
    public static class ListEntity implements Serializable {
        /**
         * standard is a primitive boolean, so an unset value reads as false.
         */
        private boolean standard;
        private String code;
        private String personId;
        private String rcState;
        private String realName;
        private String teacherId;
        /**
         * courseStart, rcStart, rcEnd, createTime and dmTime are longs that default to 0 when
         * never set, which callers cannot tell apart from a real zero.
         */
        private long courseStart;
        private String teacherName;
        private long rcStart;
        private String rcType;
        private String rcName;
        private String rcId;
        private String phone;
        private String aclass;
        /**
         * username and realName are separate fields, as are creatUserName and createRealName for
         * the creator of the record; each is returned exactly as stored.
         */
        private String username;
        private long rcEnd;
        private String photoPath;
        private String dlId;
        private String courseId;
        private long createTime;
        private String createPersonId;        //出勤记录所属用户ID
        private long dmTime;                        //数据修改时间
        private String ibconId;
        private String creatUserName;
        private String createRealName;
        /**
         * rcStatus is a String here, while AttendListNo.ListEntity stores it as an int, so values
         * from the two classes need converting before comparison.
         */
        private String rcStatus;        //召集状态
        private String rcStatusName;          //召集状态名称
        private String rcAddr;
        /**
         * Returns null when no status was set.
         */
        public String getRcStatus() {
            return rcStatus;
        }

        public void setRcStatus(String rcStatus) {
            this.rcStatus = rcStatus;
        }

        public String getRcStatusName() {
            return rcStatusName;
        }

        public void setRcStatusName(String rcStatusName) {
            this.rcStatusName = rcStatusName;
        }

        public String getDlId() {
            return dlId;
        }

        public void setDlId(String dlId) {
            this.dlId = dlId;
        }

        public boolean isStandard() {
            return standard;
        }

        public void setStandard(boolean standard) {
            this.standard = standard;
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

        public String getCreatUserName() {
            return creatUserName;
        }

        public void setCreatUserName(String creatUserName) {
            this.creatUserName = creatUserName;
        }

        public String getCreateRealName() {
            return createRealName;
        }

        public void setCreateRealName(String createRealName) {
            this.createRealName = createRealName;
        }

        public String getRcName() {
            return rcName;
        }

        public void setRcName(String rcName) {
            this.rcName = rcName;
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

        public String getRcAddr() {
            return rcAddr;
        }

        public void setRcAddr(String rcAddr) {
            this.rcAddr = rcAddr;
        }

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

        public String getAclass() {
            return aclass;
        }

        public void setAclass(String aclass) {
            this.aclass = aclass;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public long getCourseStart() {
            return courseStart;
        }

        public void setCourseStart(long courseStart) {
            this.courseStart = courseStart;
        }

        public String getCreatePersonId() {
            return createPersonId;
        }

        public void setCreatePersonId(String createPersonId) {
            this.createPersonId = createPersonId;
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

        public String getIbconId() {
            return ibconId;
        }

        public void setIbconId(String ibconId) {
            this.ibconId = ibconId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        /**
         * Reads the ringtheme field declared just below.
         */
        public String getRingtheme() {
            return ringtheme;
        }

        public void setRingtheme(String ringtheme) {
            this.ringtheme = ringtheme;
        }

        /**
         * Declared after its accessors, which Java allows; the getter and setter above read and
         * write this field.
         */
        private String ringtheme;
        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }


    }
}
