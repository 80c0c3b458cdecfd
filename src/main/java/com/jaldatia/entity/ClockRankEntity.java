/*
 * One ranking row: a person's name with clockDayCnt and clockDiggCnt, both kept as Strings.
 * Sorting on them as text puts "10" before "9", so convert them to numbers before ranking.
 */
package com.jaldatia.entity;

public class ClockRankEntity {
    private String personName;
    private String clockDayCnt;
    private String clockDiggCnt;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getClockDayCnt() {
        return clockDayCnt;
    }

    public void setClockDayCnt(String clockDayCnt) {
        this.clockDayCnt = clockDayCnt;
    }

    public String getClockDiggCnt() {
        return clockDiggCnt;
    }

    public void setClockDiggCnt(String clockDiggCnt) {
        this.clockDiggCnt = clockDiggCnt;
    }
}
