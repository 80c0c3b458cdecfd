/*
 * Carries the text to search for, null until the chainable setter is called.
 */
package com.jaldatia.event;

//书本搜索事件
public class SearchBookEvent {

    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public SearchBookEvent setSearchContent(String searchContent) {
        this.searchContent = searchContent;
        return this;
    }
}
