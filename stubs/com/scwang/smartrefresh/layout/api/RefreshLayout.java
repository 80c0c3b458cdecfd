// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no
// registry serves: the layout as its header, footer and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colour resources: the first for the header's and footer's background, the second for their text. */
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);
}
