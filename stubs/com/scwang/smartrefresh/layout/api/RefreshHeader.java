// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader), which no
// registry serves: the view above the content that shows the state of a pull down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    /** Pulling, with whether a release now would refresh. */
    void onPulling(boolean overThreshold);

    void onRefreshing();

    void onFinish();
}
