/*
 * Carries one refreshBadge flag that defaults to false, set through a setter that returns the
 * event for chaining.
 */
package com.jaldatia.event;

public class DriftBookWaitSendEvent {

    private boolean refreshBadge;

    public boolean isRefreshBadge() {
        return refreshBadge;
    }

    public DriftBookWaitSendEvent setRefreshBadge(boolean refreshBadge) {
        this.refreshBadge = refreshBadge;
        return this;
    }
}
