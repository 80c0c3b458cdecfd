/*
 * Wraps one entry of a mixed check-in list, tagged by type as HOT_BOOK or CLOCK_NEW, with one slot
 * for each payload. The slots are independent of type, and type starts at 0, matching neither
 * constant until setType runs.
 */
package com.jaldatia.entity;

/**
 * 打卡混合类
 */
public class ReadClockZipEntity {
    public static final int HOT_BOOK = 1; //热门书籍
    public static final int CLOCK_NEW = 2; //打卡新人
    private int type;
    private ClockHotBookEntity clockHotBook;
    private ClockRecordEntity clockRecord;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ClockRecordEntity getClockRecord() {
        return clockRecord;
    }

    public void setClockRecord(ClockRecordEntity clockRecord) {
        this.clockRecord = clockRecord;
    }

    public ClockHotBookEntity getClockHotBook() {
        return clockHotBook;
    }

    public void setClockHotBook(ClockHotBookEntity clockHotBook) {
        this.clockHotBook = clockHotBook;
    }
}
