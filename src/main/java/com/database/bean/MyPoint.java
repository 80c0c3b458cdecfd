/*
 * Holds a points summary with totalIn, totalOut and usablePoint plus an error code and message, as
 * a Serializable holder with no logic.
 */
package com.database.bean;

import java.io.Serializable;

public class MyPoint implements Serializable {

    private String errmsg ;
    private int totalIn;
    private int totalOut;

    public int getTotalOut() {
        return totalOut;
    }

    public void setTotalOut(int totalOut) {
        this.totalOut = totalOut;
    }

    public int getUsablePoint() {
        return usablePoint;
    }

    public void setUsablePoint(int usablePoint) {
        this.usablePoint = usablePoint;
    }

    /**
     * Stored as set; nothing here computes it from totalIn and totalOut, so the three values can
     * disagree if they are set separately.
     */
    private int usablePoint;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getTotalIn() {
        return totalIn;
    }

    public void setTotalIn(int totalIn) {
        this.totalIn = totalIn;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    private int errcode ;
}
