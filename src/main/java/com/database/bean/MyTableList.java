/*
 * Holds a response whose errCode sits beside a DataEntity that wraps a list of schedule entries.
 * Each entry has a college name, a schedule id and name, a school class, a term, a year and a
 * defaultFlag.
 */
package com.database.bean;

import java.util.List;

public class MyTableList {
    private DataEntity data;
    private int errCode;

    public DataEntity getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private String collegeName;
            /**
             * defaultFlag is a String, so testing it means comparing text; its values are not
             * defined here, and a null flag must be handled before calling equals on it.
             */
            private String defaultFlag;
            private String scheduleId;
            private String scheduleName;
            private String schoolClass;
            private String schoolTerm;
            private String schoolYear;

            public String getCollegeName() {
                return collegeName;
            }

            public String getDefaultFlag() {
                return defaultFlag;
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

            public String getSchoolTerm() {
                return schoolTerm;
            }

            public String getSchoolYear() {
                return schoolYear;
            }
        }
    }
}
