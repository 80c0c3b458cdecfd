/*
 * Carries a search keyword and a category string, both null until set; each setter returns the
 * event so the two can be chained.
 */
package com.jaldatia.event;

public class MainSearchBookResultEvent {
   private String keyword;
   private String category;


    public String getKeyword() {
        return keyword;
    }

    public MainSearchBookResultEvent setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public MainSearchBookResultEvent setCategory(String category) {
        this.category = category;
        return this;
    }
}
