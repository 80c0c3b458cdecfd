/*
 * Holds the grouped holdings of one display location: the location key, the summed total and
 * lendable counts, and the call number of the first item there.
 */
package com.library.location;

public class BookLocation2 {

    private String location;
    /**
     * Both counts default to 0, which groupByLocation relies on when it adds an item's counts to a
     * new instance.
     */
    private int totalCount;
    private int canLendCount;
    private String callNo;

    public String getCallNo() {
        return callNo;
    }
    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public int getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    public int getCanLendCount() {
        return canLendCount;
    }
    public void setCanLendCount(int canLendCount) {
        this.canLendCount = canLendCount;
    }

}
