/*
 * Carries one search string, null until set through a setter that returns the event for chaining.
 */
package com.jaldatia.event;

public class SearchGroupCircleClockEvent {


    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public SearchGroupCircleClockEvent setSearchContent(String searchContent) {
        this.searchContent = searchContent;
        return this;
    }
}
