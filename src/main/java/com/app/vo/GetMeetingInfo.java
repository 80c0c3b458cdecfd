/*
 * A result wrapper with an int error code, a message and one Meeting; errcode reads 0 when unset.
 */
package com.app.vo;

public class GetMeetingInfo {
    private int errcode;
    private String errmsg;
    private Meeting meeting;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Meeting getMeeting() {
        return meeting;
    }
}
