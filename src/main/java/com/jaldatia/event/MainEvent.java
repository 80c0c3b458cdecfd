/*
 * Carries two independent flags, one for the drift book badge count and one for the message badge
 * count, both false unless set.
 */
package com.jaldatia.event;

/**
 * 主界面事件
 *
 */
public class MainEvent {

    private boolean refreshDriftBookBadgeCount;
    private boolean refreshMsgBadgeCount;

    public boolean isRefreshDriftBookBadgeCount() {
        return refreshDriftBookBadgeCount;
    }

    /**
     * Returns this so both flags can be set in one chain, e.g. new
     * MainEvent().setRefreshDriftBookBadgeCount(true).setRefreshMsgBadgeCount(true).
     */
    public MainEvent setRefreshDriftBookBadgeCount(boolean refreshDriftBookBadgeCount) {
        this.refreshDriftBookBadgeCount = refreshDriftBookBadgeCount;
        return this;
    }

    public boolean isRefreshMsgBadgeCount() {
        return refreshMsgBadgeCount;
    }

    public MainEvent setRefreshMsgBadgeCount(boolean refreshMsgBadgeCount) {
        this.refreshMsgBadgeCount = refreshMsgBadgeCount;
        return this;
    }
}
