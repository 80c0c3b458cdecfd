/*
 * Holds a response made of an errcode, an errmsg and an actionUri string, all read-only.
 */
package com.database.bean;

public class NewStudenRegist {
    private String actionUri;
    private int errcode;
    private String errmsg;

    public String getActionUri() {
        return actionUri;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
