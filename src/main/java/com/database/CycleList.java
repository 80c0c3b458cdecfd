/*
 * A serializable result wrapper with an int error code and a list of ListEntity rows. Each row
 * holds rcStartTime, rcEndTime, rcName, rcType, rcAddr, rcCycle and rcPubFlag alongside course,
 * task, schedule, class, teacher, ringtheme and ibeacon fields. Every time is a String, so
 * ordering or comparing times needs parsing by the caller. Only enabled has a setter, so it is the
 * one value that can be switched on an entry already received.
 */
package com.database;

import java.io.Serializable;
import java.util.List;

public class CycleList implements Serializable {
    private int errcode;
    private List<ListEntity> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * ListEntity is itself Serializable, which the wrapper needs for its entries; the List object
     * holding them must also be serializable for a CycleList to serialize.
     */
    public static class ListEntity implements Serializable {
        private String rcEndTime;
        private String rcStartTime;
        private String taskId;
        private String courseStartTime;
        private String rcName;
        private String rcType;
        private String courseId;
        private String courseName;
        private String ibeacon;
        private String rcAddr;
        private String rcCycle;
        private String ringtheme;
        private String scheduleId;
        /**
         * enabled, rcPubFlag and standard are primitives, so they read false, not null, when
         * unset.
         */
        private boolean enabled;
        private boolean rcPubFlag;
        private String aclass;
        private String scheduleName;
        private String teacherName;
        private boolean standard;

        public String getRcEndTime() {
            return rcEndTime;
        }

        public String getRcStartTime() {
            return rcStartTime;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getCourseStartTime() {
            return courseStartTime;
        }

        public String getRcName() {
            return rcName;
        }

        public String getRcType() {
            return rcType;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getIbeacon() {
            return ibeacon;
        }

        public String getRcAddr() {
            return rcAddr;
        }

        public String getRcCycle() {
            return rcCycle;
        }

        public String getRingtheme() {
            return ringtheme;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isRcPubFlag() {
            return rcPubFlag;
        }

        public String getAclass() {
            return aclass;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public boolean isStandard() {
            return standard;
        }
    }
}
