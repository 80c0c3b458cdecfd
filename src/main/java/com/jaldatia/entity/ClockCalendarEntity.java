/*
 * Holds one calendar summary: the clock-in counts for a day and for a month, both as strings, and
 * the list of clock-in times.
 */
package com.jaldatia.entity;

import java.util.List;

public class ClockCalendarEntity {


    /**
     * clockCntOfDay : 1
     * clockCntOfMonth : 1
     * list : ["2018-01-17 15:12"]
     */

    private String clockCntOfDay;
    private String clockCntOfMonth;
    /**
     * Each entry is one time string made of a date plus hours and minutes. The list stays null,
     * not empty, until setList runs.
     */
    private List<String> list;

    public String getClockCntOfDay() {
        return clockCntOfDay;
    }

    public void setClockCntOfDay(String clockCntOfDay) {
        this.clockCntOfDay = clockCntOfDay;
    }

    public String getClockCntOfMonth() {
        return clockCntOfMonth;
    }

    public void setClockCntOfMonth(String clockCntOfMonth) {
        this.clockCntOfMonth = clockCntOfMonth;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
