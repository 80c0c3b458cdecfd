// Stand-in for the pull-to-refresh module com.pulltorefresh (also imported as com.pullto), whose
// source is not in the tree: a vertical layout around a scrollable view with a header row and a
// footer row. Pulling down at the top, or up at the bottom, and letting go past a threshold tells
// the listener to refresh or to load more, until the caller says the refresh is complete.
package com.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private CharSequence lastUpdatedLabel;
    private float downY;
    private int pulling;
    private int refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = createStateView(context);
        footerView = createStateView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content at its top, so a pull down may begin. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the view shows its last content at its bottom, so a pull up may begin. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        this.pullLoadEnabled = enabled;
    }

    /** With no more data the footer says so after a load; pulling up still asks again. */
    public void setHasMoreData(boolean hasMoreData) {
        if (!hasMoreData && refreshing != PULL_UP && pullLoadEnabled) {
            footerView.setText("没有更多数据了");
            footerView.setVisibility(VISIBLE);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        this.lastUpdatedLabel = label;
    }

    /** Starts a pull-down refresh by itself after delayMillis, as if the user had pulled. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing(PULL_DOWN);
            }
        }, delayMillis);
    }

    public void autoRefresh(boolean smoothScroll, long delayMillis) {
        doPullRefreshing(smoothScroll, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (refreshing == PULL_DOWN) {
            refreshing = 0;
        }
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        if (refreshing == PULL_UP) {
            refreshing = 0;
        }
        footerView.setVisibility(GONE);
    }

    public void onRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    private void startRefreshing(int direction) {
        if (refreshing != 0) {
            return;
        }
        refreshing = direction;
        if (direction == PULL_DOWN) {
            headerView.setText(lastUpdatedLabel == null ? "正在刷新..." : "正在刷新...\n上次更新：" + lastUpdatedLabel);
            headerView.setVisibility(VISIBLE);
            footerView.setVisibility(GONE);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            }
        } else {
            footerView.setText("正在加载...");
            footerView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /** The direction this move, from where the touch went down, starts a pull in; 0 for none. */
    private int startsPull(MotionEvent event) {
        float dy = event.getY() - downY;
        if (refreshing != 0) {
            return 0;
        }
        if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
            return PULL_DOWN;
        }
        if (-dy > touchSlop && pullLoadEnabled && isReadyForPullUp()) {
            return PULL_UP;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            pulling = startsPull(event);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = 0;
            return true;
        }
        if (pulling == 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pulling = startsPull(event);
        }
        if (pulling == 0) {
            return true;
        }
        float distance = Math.abs(event.getY() - downY) / 2;
        TextView stateView = pulling == PULL_DOWN ? headerView : footerView;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                stateView.setVisibility(VISIBLE);
                if (pulling == PULL_DOWN) {
                    stateView.setText(distance >= threshold ? "松开刷新" : "下拉刷新");
                } else {
                    stateView.setText(distance >= threshold ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                int direction = pulling;
                pulling = 0;
                stateView.setVisibility(GONE);
                if (distance >= threshold) {
                    startRefreshing(direction);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                stateView.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    /**
     * Told of each pull. A pull down calls onPullDownToRefresh and a pull up onPullUpToRefresh;
     * unless a listener handles those, a pull down reaches onRefresh and a pull up onLoadMore,
     * which is onRefresh where the listener has no onLoadMore.
     */
    public interface OnRefreshListener<V extends View> {
        default void onRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onLoadMore(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            onLoadMore(refreshView);
        }
    }

    /** A listener that handles the two directions apart. */
    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
        @Override
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        @Override
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
