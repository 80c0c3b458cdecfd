/*
 * Carries one flag telling a receiver whether to refresh the drift book badge count; it stays
 * false until the chainable setter sets it.
 */
package com.jaldatia.event;

public class DriftBookDynamicEvent {

    private boolean refreshDriftBookBadgeCount;//是否需要刷新漂书徽章数量

    public boolean isRefreshDriftBookBadgeCount() {
        return refreshDriftBookBadgeCount;
    }

    public DriftBookDynamicEvent setRefreshDriftBookBadgeCount(boolean refreshDriftBookBadgeCount) {
        this.refreshDriftBookBadgeCount = refreshDriftBookBadgeCount;
        return this;
    }

}
