/*
 * Holds a result made of an error code, an error message and a list of entries. Each entry
 * describes one task with ids, names, start and end values, course, schedule, teacher, creator,
 * state and flag fields. Both classes are Serializable holders whose only logic is
 * ListEntity.toString, which prints a subset of the fields. Most entry values are strings, so time
 * and flag checks need parsing by callers.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class PeiZhiInfo implements Serializable {
    private String errmsg;
    private int errcode;
    /**
     * Null until setList is called, so callers must check before iterating; the list object must
     * itself be serializable for Java serialization of the whole result to succeed.
     */
    private List<ListEntity> list;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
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

    public static class ListEntity implements Serializable {
        /**
         * The names rollcallTaskI and ibconId are used as they stand; a field-based mapper fills
         * them only from keys spelled exactly the same way.
         */
        private String rollcallTaskI;
        private String ibconId;
        private String rcId;
        private String rcName;
        private String rcType;
        private String ringtheme;
        private String ringthemeName;
        /**
         * rcStart and rcEnd are strings while courseStart is a long, so comparing the two kinds
         * needs an explicit parse of the strings first.
         */
        private String rcStart;
        private String rcEnd;
        /**
         * A primitive long that reads 0 when never set, so 0 can't be told apart from a missing
         * value.
         */
        private long courseStart;
        private String aclass;
        private String scheduleId;
        private String scheduleName;
        private String courseId;
        private String courseName;
        private String courseDetailId;
        private String teacherId;
        private String teacherName;
        /**
         * The creator is recorded three ways (person id, user name, real name) as independent
         * fields, and toString prints only createPersonId.
         */
        private String createPersonId;
        private String createUserName;
        private String createRealName;
        private String createTime;
        /**
         * rcState holds free text; nothing here limits it to a set of values.
         */
        private String rcState;
        private String rcAddr;
        /**
         * Kept as a String here while IsKebiao holds rcPubFlag as a boolean, so moving the value
         * between them needs an explicit conversion such as Boolean.parseBoolean, which gives true
         * only for "true" ignoring case, and false for null.
         */
        private String rcPubFlag;
        /**
         * A primitive that defaults to false; the matching IsKebiao field is named isStandard, so
         * copying between the two goes through the accessors, not by field name.
         */
        private boolean standard;
        /**
         * dmTime and signFlag are strings with no parsing here; toString prints signFlag but not
         * dmTime.
         */
        private String dmTime;
        private String signFlag;

        /**
         * Builds the text by string concatenation, so a null field prints as null; with aclass "A"
         * and everything else unset, the text starts ListEntity{aclass='A', courseId='null',
         * courseStart=0. Quotes surround most values but not courseStart, createTime, rcEnd or
         * rcStart. Only sixteen fields are shown, and scheduleId, courseName, teacherId, dmTime,
         * rcPubFlag, standard, rcStatus and the creator names are left out, so two entries that
         * differ only in those fields print alike.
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
                    ", rcAddr='" + rcAddr + '\'' +
                    ", rcEnd=" + rcEnd +
                    ", rcId='" + rcId + '\'' +
                    ", rcName='" + rcName + '\'' +
                    ", rcStart=" + rcStart +
                    ", rcState='" + rcState + '\'' +
                    ", rcType='" + rcType + '\'' +
                    ", ringtheme='" + ringtheme + '\'' +
                    ", teacherName='" + teacherName + '\'' +
                    ", signFlag='" + signFlag + '\'' +
                    '}';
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

        public String getRcType() {
            return rcType;
        }

        public void setRcType(String rcType) {
            this.rcType = rcType;
        }

        public String getIbconId() {
            return ibconId;
        }

        public void setIbconId(String ibconId) {
            this.ibconId = ibconId;
        }

        public String getRingtheme() {
            return ringtheme;
        }

        public void setRingtheme(String ringtheme) {
            this.ringtheme = ringtheme;
        }

        public String getRingthemeName() {
            return ringthemeName;
        }

        public void setRingthemeName(String ringthemeName) {
            this.ringthemeName = ringthemeName;
        }

        public String getRcStart() {
            return rcStart;
        }

        public void setRcStart(String rcStart) {
            this.rcStart = rcStart;
        }

        public String getRcEnd() {
            return rcEnd;
        }

        public void setRcEnd(String rcEnd) {
            this.rcEnd = rcEnd;
        }

        public String getRcAddr() {
            return rcAddr;
        }

        public void setRcAddr(String rcAddr) {
            this.rcAddr = rcAddr;
        }

        public long getCourseStart() {
            return courseStart;
        }

        public void setCourseStart(long courseStart) {
            this.courseStart = courseStart;
        }

        public String getAclass() {
            return aclass;
        }

        public void setAclass(String aclass) {
            this.aclass = aclass;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public void setScheduleId(String scheduleId) {
            this.scheduleId = scheduleId;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public void setScheduleName(String scheduleName) {
            this.scheduleName = scheduleName;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseDetailId() {
            return courseDetailId;
        }

        public void setCourseDetailId(String courseDetailId) {
            this.courseDetailId = courseDetailId;
        }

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

        public String getCreatePersonId() {
            return createPersonId;
        }

        public void setCreatePersonId(String createPersonId) {
            this.createPersonId = createPersonId;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public String getCreateRealName() {
            return createRealName;
        }

        public void setCreateRealName(String createRealName) {
            this.createRealName = createRealName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRcState() {
            return rcState;
        }

        public void setRcState(String rcState) {
            this.rcState = rcState;
        }

        public String getRcPubFlag() {
            return rcPubFlag;
        }

        public void setRcPubFlag(String rcPubFlag) {
            this.rcPubFlag = rcPubFlag;
        }

        public String getRollcallTaskI() {
            return rollcallTaskI;
        }

        public void setRollcallTaskI(String rollcallTaskI) {
            this.rollcallTaskI = rollcallTaskI;
        }

        public boolean isStandard() {
            return standard;
        }

        public void setStandard(boolean standard) {
            this.standard = standard;
        }

        public String getDmTime() {
            return dmTime;
        }

        public void setDmTime(String dmTime) {
            this.dmTime = dmTime;
        }

        public String getSignFlag() {
            return signFlag;
        }

        public void setSignFlag(String signFlag) {
            this.signFlag = signFlag;
        }

        /**
         * rcStatus and rcStatusName are declared after the methods, which Java allows; they are
         * plain strings separate from rcState, and nothing here keeps the three consistent.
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

        private String rcStatus;
        private String rcStatusName;
    }
}
