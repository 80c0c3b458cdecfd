/*
 * Response listing class entries, each holding one name, beside errcode and errmsg, with read
 * accessors only.
 */
package com.database.bean;

import java.util.List;

public class ClassNames {
    private List<ClassListEntity> classList;
    private int errcode;
    private String errmsg;

    public List<ClassListEntity> getClassList() {
        return classList;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public static class ClassListEntity {
        /**
         * Read through getAClassName; with no setter or constructor it stays null unless filled
         * from outside.
         */
        private String aClassName;

        public String getAClassName() {
            return aClassName;
        }
    }
}
