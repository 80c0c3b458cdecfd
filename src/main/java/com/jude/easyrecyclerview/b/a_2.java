/*
 * Sizes and paints solid-color dividers between RecyclerView items. getItemOffsets reserves b
 * pixels below each item in a vertical list, or to its right in a horizontal one. onDrawOver then
 * fills that strip with the ColorDrawable after the children are drawn. Both methods split
 * positions into headers, body and footers using counts read from a d adapter, and f, set through
 * b(), decides whether headers and footers take part. e, set through a(), only decides whether the
 * last body item is painted. The paddings c and d shorten the painted strip without changing the
 * reserved space.
 */
package com.jude.easyrecyclerview.b;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jude.easyrecyclerview.a.d;

/**
 * Desc: the decoration implementation to add dividers between items
 */
public class a_2 extends RecyclerView.ItemDecoration {

    // draw the divider after the last item
    private boolean e = true;
    // draw dividers for headers and footers too
    private boolean f = false;

    // divider drawable
    private ColorDrawable a;
    // divider size
    private int b;
    // start padding
    private int c;
    // end padding
    private int d;

    /**
     * Without paddings, c and d stay 0, so the divider spans the full inner width or height of the
     * list.
     */
    public a_2(int color, int dividerSize) {
        this.a = new ColorDrawable(color);
        this.b = dividerSize;
    }

    public a_2(int color, int dividerSize, int paddingStart, int paddingEnd) {
        this.a = new ColorDrawable(color);
        this.b = dividerSize;
        this.c = paddingStart;
        this.d = paddingEnd;
    }

    /**
     * Only onDrawOver reads this flag; the last item keeps its reserved gap even when it is false.
     */
    public void a(boolean drawLastDivider) {
        this.e = drawLastDivider;
    }

    public void b(boolean drawHeaderFooter) {
        this.f = drawHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.g(view);
        int headerCount = 0;
        int footerCount = 0;
        // With any other adapter both counts stay 0, so every position is handled as a body item.
        if (parent.getAdapter() instanceof d) {
            headerCount = ((d) parent.getAdapter()).f();
            footerCount = ((d) parent.getAdapter()).g();
        }

        // orientation defaults to 0, the value of OrientationHelper.HORIZONTAL, so an unrecognized
        // or missing layout manager gets the right-side offset.
        int orientation = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) lm).t();
        } else if (lm instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) lm).k();
        } else if (lm instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) lm).k();
        }
        // The footer range starts at getItemCount() - footerCount, e.g. 10 items with 2 footers
        // makes positions 8 and 9 footers; returning leaves outRect as it was given, so those
        // items get no gap unless f is set.
        if (itemPosition < headerCount || itemPosition >= parent.getAdapter().getItemCount() - footerCount) {
            if (!f) {
                return;
            }
        }

        if (orientation == OrientationHelper.VERTICAL) {
            outRect.bottom = b;
        } else {
            outRect.right = b;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int headerCount = 0;
        int itemCount;
        // Unlike getItemOffsets, the end of the body range here comes from k() plus headerCount
        // rather than from getItemCount().
        if (parent.getAdapter() instanceof d) {
            headerCount = ((d) parent.getAdapter()).f();
            ((d) parent.getAdapter()).g();
            itemCount = ((d) parent.getAdapter()).k();
        } else {
            itemCount = parent.getAdapter().getItemCount();
        }
        // itemCount now marks the index just past the body: with 2 headers and k() returning 5,
        // body positions run from 2 to 6 and itemCount is 7.
        itemCount = headerCount + itemCount;

        int orientation = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) lm).t();
        } else if (lm instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) lm).k();
        } else if (lm instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) lm).k();
        }
        // start and end bound the strip across the list's cross axis, inset by the list's own
        // padding plus c and d.
        int start = 0, end = 0;
        if (orientation == OrientationHelper.VERTICAL) {
            start = parent.getPaddingLeft() + this.c;
            end = parent.getWidth() - parent.getPaddingRight() - this.d;
        } else {
            start = parent.getPaddingTop() + this.c;
            end = parent.getHeight() - parent.getPaddingBottom() - this.d;
        }
        // Only attached children are visited, so each frame paints dividers for the visible items
        // alone.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int itemPosition = parent.g(child);
            // items before the last one always, the last one if enabled, headers/footers if enabled
            boolean draw = (itemPosition >= headerCount && itemPosition < itemCount - 1)
                    || (itemPosition == itemCount - 1 && e)
                    || ((itemPosition < headerCount || itemPosition >= itemCount) && f);
            if (!draw) {
                continue;
            }
            // The strip begins after the child's bottom margin and is b pixels tall, the same area
            // getItemOffsets reserved: bottom 300, bottomMargin 8 and b 2 give top 308 and bottom
            // 310.
            if (orientation == OrientationHelper.VERTICAL) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + b;
                a.setBounds(start, top, end, bottom);
                a.draw(c);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Mirrors the vertical case along x: the strip starts right of the child's right
                // margin and is b pixels wide.
                int left = child.getRight() + params.rightMargin;
                int right = left + b;
                a.setBounds(left, start, right, end);
                a.draw(c);
            }
        }
    }
}
