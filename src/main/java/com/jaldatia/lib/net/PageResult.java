/*
 * Holds one deserialized page: the items, a count read from whichever of count, total or
 * totalCount the reply uses, the page total and the more flag.
 */
package com.jaldatia.lib.net;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list as the server sends it: {list, count|total|totalCount, totalPage, hasMore}.
 * The count is the size of the whole list, not of this page.
 */
public class PageResult<T> {

    /**
     * Starts as an empty list, so getList is not null when the reply omits list; setList can still
     * store null.
     */
    private List<T> list = new ArrayList<>();
    @SerializedName(value = "count", alternate = {"total", "totalCount"})
    private int count;
    private int totalPage;
    private boolean hasMore;

    public List<T> getList() {
        return list;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public PageResult<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * getTotal, getTotalCount and getPageInfo all return the same count field.
     */
    public int getTotal() {
        return count;
    }

    public int getTotalCount() {
        return count;
    }

    /**
     * What the list screens page by: the size of the whole list.
     */
    public int getPageInfo() {
        return count;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
