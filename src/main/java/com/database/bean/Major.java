/*
 * Holds a response made of an errcode, an errmsg and a list of majors, each a majorCode and
 * majorName pair.
 */
package com.database.bean;

import java.util.List;

public class Major {
    private int errcode;
    private String errmsg;
    private List<MajorsEntity> majors;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<MajorsEntity> getMajors() {
        return majors;
    }

    /**
     * Has getters only, so code holding an entry can't change it.
     */
    public static class MajorsEntity {
        private String majorCode;
        private String majorName;

        public String getMajorCode() {
            return majorCode;
        }

        public String getMajorName() {
            return majorName;
        }
    }
}
