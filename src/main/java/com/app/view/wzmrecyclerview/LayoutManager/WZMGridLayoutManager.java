/*
 * Passes null as the context to GridLayoutManager, leaving span count, orientation and direction
 * to the caller.
 */
package com.app.view.wzmrecyclerview.LayoutManager;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid (one column makes a plain list) that needs no context. */
public class WZMGridLayoutManager extends GridLayoutManager {

    public WZMGridLayoutManager(int spanCount, int orientation, boolean reverseLayout) {
        super(null, spanCount, orientation, reverseLayout);
    }
}
