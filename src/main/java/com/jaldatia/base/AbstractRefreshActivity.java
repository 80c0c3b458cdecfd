/*
 * Gives a list screen pull-to-refresh on top of AppBaseActivity: the subclass builds its adapter
 * and hands it to setAdapter, which must come after the layout is in place because both views are
 * looked up by id, and each pull then reruns loadData.
 */
package com.jaldatia.base;


import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;

/**
 * A screen with a list under pull-to-refresh: setAdapter finds swipe_refresh_layout and
 * recycler_view in the layout; a pull calls loadData again.
 */
public abstract class AbstractRefreshActivity extends AppBaseActivity {

    private BaseQuickAdapter adapter;

    protected void preInitViews() {
        initStatusBar();
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        final SwipeRefreshLayout refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // The spinner stops as soon as loadData returns, even if the load it starts is
                // still running.
                refreshLayout.setRefreshing(false);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
