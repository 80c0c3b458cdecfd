// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry serves: a vertical layout around its content, with a header from the default header
// creator and a footer from the default footer creator. Pulling the content down at its top and
// letting go past a threshold shows the header refreshing and calls the OnRefreshListener, until
// finishRefresh().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library's layout, which also loads more when the content is pulled up or scrolled to
 * its end and then calls an OnLoadMoreListener, this stub never loads more: setEnableLoadMore and
 * setEnableAutoLoadMore only show or hide the footer.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator defaultHeaderCreator;
    private static DefaultRefreshFooterCreator defaultFooterCreator;

    private final int touchSlop;
    private final int threshold;
    private int[] primaryColors;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener onRefreshListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        defaultHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        defaultFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = defaultHeaderCreator != null
                ? defaultHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        footer = defaultFooterCreator != null
                ? defaultFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
        header.getView().setVisibility(GONE);
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        primaryColors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            primaryColors[i] = getContext().getResources().getColor(primaryColorIds[i]);
        }
        if (header != null) {
            header.setPrimaryColors(primaryColors);
        }
        if (footer != null) {
            footer.setPrimaryColors(primaryColors);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        updateFooter();
        return this;
    }

    /** With load-more on, whether the footer stands below the content without a pull. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        updateFooter();
        return this;
    }

    private void updateFooter() {
        if (footer != null) {
            footer.getView().setVisibility(enableLoadMore && enableAutoLoadMore ? VISIBLE : GONE);
        }
    }

    /**
     * The header is hidden at once, so its "刷新完成" text is never seen, unlike the library, which
     * keeps the finished state up for a moment and then animates the header back.
     */
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.onFinish();
            header.getView().setVisibility(GONE);
        }
        return this;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    /** Whether this move, from where the touch went down, starts a pull down. */
    private boolean startsPull(MotionEvent event) {
        View content = getContent();
        return !refreshing && header != null && event.getY() - downY > touchSlop
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            pulling = startsPull(event);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean overThreshold = (event.getY() - downY) / 2 >= threshold;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = startsPull(event);
                }
                if (pulling) {
                    header.getView().setVisibility(VISIBLE);
                    header.onPulling(overThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && overThreshold) {
                    refreshing = true;
                    header.onRefreshing();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (pulling) {
                    header.getView().setVisibility(GONE);
                }
                pulling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    header.getView().setVisibility(GONE);
                }
                pulling = false;
                return true;
            default:
                return true;
        }
    }
}
