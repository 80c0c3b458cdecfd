/*
 * Holds one page of roll-call records with its paging data and an error code and message. The
 * outer object carries count, pageSize, totalPage and pageNow. Each ListEntity describes one roll
 * call with its course, schedule, teacher, time window, place, state and type. Both classes are
 * Serializable, so a page can go through Java serialization whole, and ListEntity overrides
 * toString.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class DianMingRecord implements Serializable {

    /**
     * count, pageSize, totalPage and pageNow are independent ints with no consistency check. For
     * example, count 45 with pageSize 20 spans 3 pages, but totalPage holds whatever was set.
     */
    private int count;
    private int pageSize;
    private String errmsg;
    private int totalPage;
    /**
     * pageNow is returned as stored; this class does not fix whether it counts from 0 or 1.
     */
    private int pageNow;
    /**
     * All six ints default to 0 when unset, so an errcode of 0 cannot be told apart from one never
     * filled in.
     */
    private int errcode;

    /**
     * Null until setList is called. getList returns this same list, so changes made through it
     * alter this record.
     */
    private List<ListEntity> list;

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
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
     * Static nested, so it needs no outer DianMingRecord instance. It must stay Serializable
     * because the outer list is serialized along with each entry.
     */
    public static class ListEntity implements Serializable {
        private String aclass;//班级
        private String courseId;
        private String courseName;
        /**
         * courseStart, createTime, rcStart and rcEnd are plain longs with no unit or conversion
         * here, and nothing checks that rcStart comes before rcEnd.
         */
        private long courseStart;
        private String createPersonId;
        private String createRealName;
        private long createTime;
        private String ibconId;//分会
        private long rcEnd;
        private String rcId;
        private String rcName;
        private long rcStart;
        private String rcState;//点名状态
        private String rcType;//点名类别
        private String ringtheme;
        private String scheduleName;
        private String scheduleId;
        /**
         * Primitive boolean, so an unset value reads false. isStandard and setStandard resolve to
         * the property standard under JavaBeans naming.
         */
        private boolean standard;
        private String teacherName;
        private String rcAddr; // 地点
        /**
         * An int flag that this class gives no meaning to; it is stored and returned unchanged and
         * reads 0 when unset.
         */
        private int rcPubFlag;

        /**
         * Builds a one-line string with string fields in single quotes and numbers bare. For
         * example, rcId "a1" gives rcId='a1', and a null rcId gives rcId='null'. courseName,
         * createRealName, scheduleName, scheduleId and standard do not appear in it.
         */
        @Override
        public String toString() {
            return "ListEntity{" +
                    "aclass='" + aclass + '\'' +
                    ", courseId='" + courseId + '\'' +
                    ", courseStart=" + courseStart +
                    ", createPersonId='" + createPersonId + '\'' +
                    ", createTime=" + createTime +
                    ", ibconId='" + ibconId + '\'' +
                    ", rcEnd=" + rcEnd +
                    ", rcId='" + rcId + '\'' +
                    ", rcName='" + rcName + '\'' +
                    ", rcStart=" + rcStart +
                    ", rcState='" + rcState + '\'' +
                    ", rcType='" + rcType + '\'' +
                    ", ringtheme='" + ringtheme + '\'' +
                    ", teacherName='" + teacherName + '\'' +
                    ", rcAddr='" + rcAddr + '\'' +
                    ", rcPubFlag=" + rcPubFlag +
                    '}';
        }

        /**
         * None of the accessors below trims, validates or converts, so null and empty strings pass
         * through as given.
         */
        public String getCreateRealName() {
            return createRealName;
        }

        public void setCreateRealName(String createRealName) {
            this.createRealName = createRealName;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public void setScheduleName(String scheduleName) {
            this.scheduleName = scheduleName;
        }

        public boolean isStandard() {
            return standard;
        }

        public void setStandard(boolean standard) {
            this.standard = standard;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public void setScheduleId(String scheduleId) {
            this.scheduleId = scheduleId;
        }

        public int getRcPubFlag() {
            return rcPubFlag;
        }

        public void setRcPubFlag(int rcPubFlag) {
            this.rcPubFlag = rcPubFlag;
        }

        public String getRcAddr() {
            return rcAddr;
        }

        public void setRcAddr(String rcAddr) {
            this.rcAddr = rcAddr;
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

        public String getIbconId() {
            return ibconId;
        }

        public void setIbconId(String ibconId) {
            this.ibconId = ibconId;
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

        public String getRcName() {
            return rcName;
        }

        public void setRcName(String rcName) {
            this.rcName = rcName;
        }

        public long getRcStart() {
            return rcStart;
        }

        public void setRcStart(long rcStart) {
            this.rcStart = rcStart;
        }

        public String getRcState() {
            return rcState;
        }

        public void setRcState(String rcState) {
            this.rcState = rcState;
        }

        public String getRcType() {
            return rcType;
        }

        public void setRcType(String rcType) {
            this.rcType = rcType;
        }

        public String getRingtheme() {
            return ringtheme;
        }

        public void setRingtheme(String ringtheme) {
            this.ringtheme = ringtheme;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }
    }
}
