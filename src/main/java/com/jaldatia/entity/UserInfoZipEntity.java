/*
 * Holds an int type tag plus three optional references: a clock record, a book review and a drift
 * book entity. All are set and read through plain accessors, with no checks linking them.
 */
package com.jaldatia.entity;

public class UserInfoZipEntity {
    /**
     * Starts at 0, and nothing here ties its value to which of the three entity fields is set.
     */
    private int type;
    private ClockRecordEntity mClockRecordEntity;
    private BookReviewEntity mBookReviewEntity;
    private DriftBookEntity mDriftBookEntity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ClockRecordEntity getClockRecordEntity() {
        return mClockRecordEntity;
    }

    public void setClockRecordEntity(ClockRecordEntity clockRecordEntity) {
        mClockRecordEntity = clockRecordEntity;
    }

    public DriftBookEntity getDriftBookEntity() {
        return mDriftBookEntity;
    }

    public void setDriftBookEntity(DriftBookEntity driftBookEntity) {
        mDriftBookEntity = driftBookEntity;
    }

    public BookReviewEntity getBookReviewEntity() {
        return mBookReviewEntity;
    }

    public void setBookReviewEntity(BookReviewEntity bookReviewEntity) {
        mBookReviewEntity = bookReviewEntity;
    }
}
