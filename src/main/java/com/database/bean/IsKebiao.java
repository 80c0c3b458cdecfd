/*
 * Holds one record of string fields tied to an ibeacon id (theme, cycle, rcbegin, rcend, eckc,
 * title, ringThem) plus two boolean flags, with get/set pairs and no logic. The rcbegin and rcend
 * values are strings, so any ordering or range check on them needs parsing by the caller.
 */
package com.database.bean;

import java.io.Serializable;

public class IsKebiao implements Serializable {
    private String ibeaconId;
    private String theme;
    private String cycle;
    private String rcbegin;
    private String rcend;
    private String eckc;

    /**
     * isStandard and rcPubFlag are primitives that default to false when never set, so an unset
     * flag can't be told apart from an explicit false.
     */
    public boolean isStandard() {
        return isStandard;
    }

    public void setStandard(boolean standard) {
        isStandard = standard;
    }

    /**
     * The field is named isStandard while the accessors are isStandard/setStandard, so
     * bean-property tools name the property standard but field-based mappers use isStandard.
     */
    private boolean isStandard;

    public String getRingThem() {
        return ringThem;
    }

    public void setRingThem(String ringThem) {
        this.ringThem = ringThem;
    }

    private String ringThem;

    public boolean isRcPubFlag() {
        return rcPubFlag;
    }

    public void setRcPubFlag(boolean rcPubFlag) {
        this.rcPubFlag = rcPubFlag;
    }

    private boolean rcPubFlag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public String getIbeaconId() {
        return ibeaconId;
    }

    public void setIbeaconId(String ibeaconId) {
        this.ibeaconId = ibeaconId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getRcbegin() {
        return rcbegin;
    }

    public void setRcbegin(String rcbegin) {
        this.rcbegin = rcbegin;
    }

    public String getRcend() {
        return rcend;
    }

    public void setRcend(String rcend) {
        this.rcend = rcend;
    }

    public String getEckc() {
        return eckc;
    }

    public void setEckc(String eckc) {
        this.eckc = eckc;
    }
}
