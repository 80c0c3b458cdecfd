// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader), which
// no registry serves: a header row whose title tells the state of the pull.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Title only; the library's header also shows an arrow, spinner and last update time.
 */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, "下拉可以刷新");
    }

    @Override
    public void onPulling(boolean overThreshold) {
        mTitleText.setText(overThreshold ? "释放立即刷新" : "下拉可以刷新");
    }

    @Override
    public void onRefreshing() {
        mTitleText.setText("正在刷新...");
    }

    @Override
    public void onFinish() {
        mTitleText.setText("刷新完成");
    }
}
