/*
 * Carries a refreshBadge flag, false by default; the setter returns this so creating and setting
 * fit in one expression.
 */
package com.jaldatia.event;

public class DriftBookWaitReceiveEvent {
    private boolean refreshBadge;

    public boolean isRefreshBadge() {
        return refreshBadge;
    }

    public DriftBookWaitReceiveEvent setRefreshBadge(boolean refreshBadge) {
        this.refreshBadge = refreshBadge;
        return this;
    }
}
