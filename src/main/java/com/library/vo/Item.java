/*
 * A plain bean with getter and setter pairs for disLocation, callNo and two counts, canLendCount
 * and totalCount. Nothing ties the two counts together, so callers must not assume canLendCount
 * stays at or below totalCount.
 */
package com.library.vo;

public class Item {
    private String disLocation;
    private String callNo;
    private int canLendCount;
    private int totalCount;

    public String getDisLocation() {
        return disLocation;
    }

    public void setDisLocation(String disLocation) {
        this.disLocation = disLocation;
    }

    public String getCallNo() {
        return callNo;
    }

    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }

    public int getCanLendCount() {
        return canLendCount;
    }

    public void setCanLendCount(int canLendCount) {
        this.canLendCount = canLendCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
