/*
 * Adds nothing to SwipeRefreshLayout; its two-argument constructor lets layouts inflate it under
 * this class name.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The pull-to-refresh frame of the ring lists. */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
