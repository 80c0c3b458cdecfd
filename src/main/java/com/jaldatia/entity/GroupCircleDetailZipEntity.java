/*
 * Wraps one entry of a mixed group-circle list, where type names the kind and four separate slots
 * can hold the matching payload. The slots are independent of type, so after setType(RANK) with
 * only setClockHotBookEntity called, getClockRankEntity returns null; readers switch on type and
 * null-check the matching slot. type starts at 0, which matches none of CLOCK through SAY until
 * setType runs.
 */
package com.jaldatia.entity;

public class GroupCircleDetailZipEntity {
    public static final int CLOCK = 1; // 打卡最热书籍
    public static final int BOOK_REVIEW = 2; // 书评
    public static final int RANK = 3; // 打卡排行
    public static final int SAY = 4; // 打卡说说
    private int type;
    private ClockHotBookEntity mClockHotBookEntity;
    private BookReviewEntity mBookReviewEntity;
    private ClockRankEntity mClockRankEntity;
    private ClockSayEntity mClockSayEntity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ClockHotBookEntity getClockHotBookEntity() {
        return mClockHotBookEntity;
    }

    public void setClockHotBookEntity(ClockHotBookEntity mClockHotBookEntity) {
        this.mClockHotBookEntity = mClockHotBookEntity;
    }

    public BookReviewEntity getBookReviewEntity() {
        return mBookReviewEntity;
    }

    public void setBookReviewEntity(BookReviewEntity mBookReviewEntity) {
        this.mBookReviewEntity = mBookReviewEntity;
    }

    public ClockRankEntity getClockRankEntity() {
        return mClockRankEntity;
    }

    public void setClockRankEntity(ClockRankEntity mClockRankEntity) {
        this.mClockRankEntity = mClockRankEntity;
    }

    public ClockSayEntity getClockSayEntity() {
        return mClockSayEntity;
    }

    public void setClockSayEntity(ClockSayEntity mClockSayEntity) {
        this.mClockSayEntity = mClockSayEntity;
    }
}
