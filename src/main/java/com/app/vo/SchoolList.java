/*
 * A result wrapper with an int error code, a message and a list of schools. Each school is a
 * read-only SchoolsEntity pairing a schoolId with a schoolName; match schools by comparing
 * schoolId with equals.
 */
package com.app.vo;

import java.util.List;

public class SchoolList {
    private int errcode;
    private String errmsg;
    private List<SchoolsEntity> schools;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<SchoolsEntity> getSchools() {
        return schools;
    }

    public static class SchoolsEntity {
        private String schoolId;
        private String schoolName;

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
