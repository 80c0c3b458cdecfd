/*
 * Turns pulls and scroll ends into listener calls guarded by three flags. refreshing and loading
 * are set when a call fires and are cleared only by the complete methods, and noMore blocks
 * loading. Pulls are detected in dispatchTouchEvent and list ends in onScrolled. Every adapter set
 * is wrapped in HeaderAdapter, so getAdapter and its item count include the header views.
 */
package com.app.view.wzmrecyclerview.AutoLoad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that calls its refresh listener when pulled down from the top and its load listener
 * when scrolled to its last row. Each call waits for refreshComplete / loadMoreComplete before
 * the next; setNoMore(true) stops loading. Header views stand above the adapter's rows.
 */
public class AutoLoadRecyclerView extends RecyclerView {

    /**
     * Header view types count up from Integer.MIN_VALUE, one per header, so the wrapped adapter's
     * own types must stay outside that range.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private final List<View> headers = new ArrayList<>();
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private float downY;

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setRefreshEnable(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** Binds the rows again, as its load-more row changes, so rows added or changed meanwhile show. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Start of the gesture, taken again only on the next down.
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && refreshEnabled && !refreshing
                && refreshListener != null && !canScrollVertically(-1)
                && event.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
            // Fires on release when the list cannot scroll further up and the finger moved down
            // more than 60 dp, e.g. 180 px at density 3. refreshing stays true until
            // refreshComplete, which blocks another refresh and any load.
            refreshing = true;
            refreshListener.onRefresh();
        }
        // The event always goes on to normal handling, so the pull also acts as a scroll.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Counted on the wrapping adapter, so headers are included.
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        // No load while one is running, while refreshing, after setNoMore(true), or with nothing
        // shown.
        if (loadListener == null || loading || refreshing || noMore || count == 0 || getChildCount() == 0) {
            return;
        }
        // Fires when the last laid-out child is the last item; loading then stays true until
        // loadMoreComplete.
        if (getChildAdapterPosition(getChildAt(getChildCount() - 1)) == count - 1) {
            loading = true;
            // Headers are subtracted, so two headers and 22 items pass 20.
            loadListener.onLoad(count - headers.size());
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void completeRefresh() {
        refreshComplete();
    }

    public void finishRefresh() {
        refreshComplete();
    }

    public void stopRefresh() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void completeLoad() {
        loadMoreComplete();
    }

    public void completeLoadMore() {
        loadMoreComplete();
    }

    public void finishLoadMore() {
        loadMoreComplete();
    }

    public void loadComplete() {
        loadMoreComplete();
    }

    public void stopLoad() {
        loadMoreComplete();
    }

    public void addDivider(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void addDecoration(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void addDividerDecoration(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Wrapped so that headers sit before the rows; getAdapter then returns the wrapper, not
        // the adapter passed in.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    /** Puts the header views before the rows of the adapter it wraps. */
    private class HeaderAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> rows;

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter rows) {
            this.rows = rows;
            // Any change in the wrapped adapter becomes a full refresh of the wrapper, because
            // every position is shifted by the header count.
            rows.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                // The header at position 1 gets Integer.MIN_VALUE + 1; onCreateViewHolder reverses
                // this to find the view.
                return HEADER_TYPE + position;
            }
            return rows.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                // An empty subclass because ViewHolder is abstract; the header view itself is the
                // row.
                return new ViewHolder(headers.get(viewType - HEADER_TYPE)) {
                };
            }
            return rows.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows need no binding; other positions shift down by the header count.
            if (position >= headers.size()) {
                rows.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + rows.getItemCount();
        }
    }
}
