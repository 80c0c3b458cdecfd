/*
 * Serializable response that carries an errCode and a list of schedule entries, each a set of
 * read-only strings describing a course slot: course, place, timing, week values, schedule, class
 * and teacher. Both classes are Serializable, so the list can be passed through Java serialization
 * when its list implementation is serializable too.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class MyTableInfo implements Serializable {
    private List<DataEntity> data;
    private int errCode;

    public List<DataEntity> getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public static class DataEntity implements Serializable {
        private String courseName;
        private String addr;
        private String part;
        private String checkMode;
        private String courseDate;
        private String courseId;
        private String courseTime;
        /**
         * nowWeek and weekFew are Strings, not numbers, so a numeric comparison needs
         * Integer.parseInt, which throws NumberFormatException on null or non-digit text.
         */
        private String nowWeek;
        private String scheduleId;
        private String scheduleName;
        private String schoolClass;
        private String teacherName;
        private String weekFew;

        public String getCourseName() {
            return courseName;
        }

        public String getAddr() {
            return addr;
        }

        public String getPart() {
            return part;
        }

        public String getCheckMode() {
            return checkMode;
        }

        public String getCourseDate() {
            return courseDate;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseTime() {
            return courseTime;
        }

        public String getNowWeek() {
            return nowWeek;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public String getSchoolClass() {
            return schoolClass;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getWeekFew() {
            return weekFew;
        }
    }
}
