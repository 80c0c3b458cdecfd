/*
 * The count equals the wrapped adapter's rows, with header views excluded.
 */
package com.app.view.wzmrecyclerview.PullToLoad;

/** Told by AutoLoadRecyclerView when its list is scrolled to the end; gets the item count. */
public interface OnLoadListener {
    void onLoad(int itemCount);
}
