/*
 * Fired once per qualifying pull, and not again until refreshComplete.
 */
package com.app.view.wzmrecyclerview.PullToRefresh;

/** Told by AutoLoadRecyclerView when its list is pulled down from the top. */
public interface OnRefreshListener {
    void onRefresh();
}
