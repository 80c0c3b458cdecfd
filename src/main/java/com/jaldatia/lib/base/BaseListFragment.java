/*
 * Pull-to-refresh and load-more list built on BaseFragment. The swipe gesture and refresh reset
 * the page, the adapter's load-more callback advances it, and each of them calls loadData.
 * setPageData then replaces or appends rows and decides whether loading more stays on. pageIndex
 * is the shared state that every one of these paths reads or moves.
 */
package com.jaldatia.lib.base;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.lib.util.CollectionUtils;

import java.util.List;

/**
 * Paged list with pull-to-refresh and load-more. pageIndex starts at 1. Subclasses fetch
 * getPageNow() in loadData and report back through setPageData or onLoadFailed.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loadMoreEnabled = true;
    private boolean headerEnabled;

    /**
     * Override to supply another layout manager, such as a grid.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        setAdapter(adapter, true);
    }

    /**
     * Call after the root view exists. The layout must contain swipe_refresh_layout and
     * recycler_view. A null getLayoutManager gives a vertical linear list.
     */
    public void setAdapter(BaseQuickAdapter adapter, boolean refresh) {
        View root = getRootView();

        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#57b4f7"));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(refresh);

        recyclerView = root.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null)
            layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        recyclerView.setRecycledViewPool(pool);
        pool.setMaxRecycledViews(0, 10);

        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        if (loadMoreEnabled)
            adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setHeaderAndEmpty(headerEnabled);
        this.adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        // The empty view is attached but kept off until setPageData runs, so it does not show
        // while the first page is still loading.
        this.adapter.setEmptyView(R.layout.view_empty, recyclerView);
        this.adapter.isUseEmpty(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page moves before loading, so getPageNow already names the page being requested;
        // onLoadFailed moves it back.
        pageIndex += 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData();
    }

    public void setPageData(List<T> data, int recordCount) {
        adapter.isUseEmpty(true);

        // The first page replaces all rows and ignores recordCount; disableLoadMoreIfNotFullPage
        // turns load-more off when those rows do not fill the list.
        if (pageIndex == 1) {
            adapter.setNewData(data);
            refreshLayout.setRefreshing(false);
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
        } else {
            if (CollectionUtils.isNotEmpty(data)) {
                adapter.addData(data);
                // With pageSize 20 on page 3, a recordCount of 55 is at most 60, so the list is
                // marked ended; a recordCount of 61 keeps it open.
                if (recordCount <= pageIndex * pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // An empty later page always ends loading more.
                adapter.loadMoreEnd();
            }
        }
    }

    /** For servers that tell whether more pages follow instead of the record count. */
    public void setPageData(List<T> data, boolean hasMore) {
        // hasMore gives a count one past what the pages so far hold, so page 2 of size 20 reports
        // 41 and stays open; otherwise 0 ends it.
        setPageData(data, hasMore ? pageIndex * pageSize + 1 : 0);
    }

    public void showPageData(List<T> data, int recordCount) {
        setPageData(data, recordCount);
    }

    public void setListData(List<T> data, int recordCount) {
        setPageData(data, recordCount);
    }

    public void onLoadFailed() {
        // The page steps back so that the next load-more asks for the same page again; page 1
        // stays 1. setAdapter must have run first, since adapter and refreshLayout are used here
        // without checks.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        adapter.loadMoreFail();
        refreshLayout.setRefreshing(false);
    }

    public void refresh() {
        pageIndex = 1;
        // These null checks allow refresh to be called before setAdapter.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // Once the first load has happened, the reload runs now; while that load is still pending,
        // it will fetch page 1 itself.
        if (!isNeedLoad()) {
            loadData();
        }
    }

    public int getPageNow() {
        return pageIndex;
    }

    /**
     * This decides which branch setPageData takes next: only page 1 replaces the rows.
     */
    public void setPageNow(int pageNow) {
        pageIndex = pageNow;
    }

    public boolean isFirstPage() {
        return pageIndex == 1;
    }

    public void refreshData() {
        refresh();
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Call before setAdapter. */
    public void setLoadMoreEnable(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Call before setAdapter: the header stays shown beside the empty view. */
    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        // In this class, only the end-of-list test in setPageData reads this size.
        this.pageSize = pageSize;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public void setListAdapter(BaseQuickAdapter adapter) {
        setAdapter(adapter);
    }

    public BaseQuickAdapter getListAdapter() {
        return adapter;
    }
}
