/*
 * A mutable list of MyZoneInfo entries with a count and a lasttime string. count is set apart from
 * list.size(), and nothing keeps the two equal.
 */
package com.app.vo;

import java.util.List;

public class MyZoneInfoResult {
    private int count;
    private String lasttime;
    private List<MyZoneInfo> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public List<MyZoneInfo> getList() {
        return list;
    }

    public void setList(List<MyZoneInfo> list) {
        this.list = list;
    }
}
