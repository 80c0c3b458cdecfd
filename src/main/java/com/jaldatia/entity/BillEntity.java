/*
 * Holds one bill line, with title, amt, flow and createTime all as strings behind plain accessors,
 * so summing amounts or ordering by date needs the text parsed first.
 */
package com.jaldatia.entity;

public class BillEntity {
    private String title;
    private String amt;
    private String flow;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
