/*
 * Computes spacing around RecyclerView items for linear, grid and staggered-grid layouts.
 * getItemOffsets reads orientation, span count and the view's span index from the layout manager.
 * It then classes the item as first, last, middle or only span. Outer edges get a full spacing (2
 * * a) and inner edges half of it (a), so two neighbours together also add up to a full spacing.
 * Header and footer positions, counted from a d adapter, take their own branch controlled by f.
 * The flags d, e and f are set through a(), b() and c() and read on every offset pass.
 */
package com.jude.easyrecyclerview.b;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jude.easyrecyclerview.a.d;

/**
 * Desc: the decoration implementation to add spacing around items
 */
public class b_2 extends RecyclerView.ItemDecoration {

    // half of the spacing
    private int a;
    private int b = -1, c = Integer.MAX_VALUE;
    // add spacing at the outer edges
    private boolean d = true;
    // add spacing before the first row
    private boolean e = true;
    // add spacing to headers and footers
    private boolean f = false;

    public b_2(int spacing) {
        // Integer division drops an odd remainder: spacing 7 gives a = 3, so every full gap
        // becomes 6.
        this.a = spacing / 2;
    }

    public void a(boolean includeEdge) {
        this.d = includeEdge;
    }

    public void b(boolean includeTop) {
        this.e = includeTop;
    }

    public void c(boolean includeHeaderFooter) {
        this.f = includeHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.g(view);
        int headerCount = 0;
        int footerCount = 0;
        if (parent.getAdapter() instanceof d) {
            headerCount = ((d) parent.getAdapter()).f();
            footerCount = ((d) parent.getAdapter()).g();
        }

        // With an unrecognized layout manager spanCount stays 0, and the gravity chain below falls
        // through to CENTER, giving a on both sides.
        int orientation = 0;
        int spanCount = 0;
        int spanIndex = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
            orientation = slm.t();
            spanCount = slm.j();
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).b();
        } else if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            orientation = glm.k();
            spanCount = glm.c();
            spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).a();
        } else if (lm instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) lm).k();
            spanCount = 1;
        }

        // Headers and footers get either a full spacing on the leading side (plus both cross sides
        // when d is set) or nothing at all; either way the return skips the grid rules below.
        if (position < headerCount || position >= parent.getAdapter().getItemCount() - footerCount) {
            if (f) {
                if (orientation == OrientationHelper.VERTICAL) {
                    if (d) {
                        outRect.left = a * 2;
                        outRect.right = a * 2;
                    }
                    outRect.top = a * 2;
                } else {
                    if (d) {
                        outRect.top = a * 2;
                        outRect.bottom = a * 2;
                    }
                    outRect.left = a * 2;
                }
            }
            return;
        }

        // Example with 3 spans: span index 0 becomes LEFT, index 2 RIGHT and index 1 stays CENTER;
        // a single-span list becomes FILL_HORIZONTAL.
        int gravity = Gravity.CENTER;
        if (spanIndex == 0 && spanCount > 1)
            gravity = Gravity.LEFT;
        else if (spanIndex == spanCount - 1 && spanCount > 1)
            gravity = Gravity.RIGHT;
        else if (spanCount == 1)
            gravity = Gravity.FILL_HORIZONTAL;

        // With a = 5, d true and 3 columns, the columns get left/right of 10/5, 5/5 and 5/10, so
        // each inner gap is 5 + 5 = 10, equal to the outer edges; with d false the outer columns
        // keep only their inner half.
        if (orientation == OrientationHelper.VERTICAL) {
            switch (gravity) {
                case Gravity.LEFT:
                    if (d)
                        outRect.left = a * 2;
                    outRect.right = a;
                    break;
                case Gravity.RIGHT:
                    outRect.left = a;
                    if (d)
                        outRect.right = a * 2;
                    break;
                case Gravity.CENTER:
                    outRect.left = a;
                    outRect.right = a;
                    break;
                case Gravity.FILL_HORIZONTAL:
                    if (d) {
                        outRect.left = a * 2;
                        outRect.right = a * 2;
                    }
                    break;
            }
            // position - headerCount < spanCount picks the first spanCount body items; with 1
            // header and 3 spans those are positions 1, 2 and 3. Later rows get no top and rely on
            // the previous row's bottom for the gap.
            if (position - headerCount < spanCount && e) {
                outRect.top = a * 2;
            }
            outRect.bottom = a * 2;

        } else {
            // In a horizontal list the same gravity labels act on the cross axis: LEFT means the
            // first span at the top and RIGHT the last span at the bottom.
            switch (gravity) {
                case Gravity.LEFT:
                    if (d)
                        outRect.top = a * 2;
                    outRect.bottom = a;
                    break;
                case Gravity.RIGHT:
                    outRect.top = a;
                    if (d)
                        outRect.bottom = a * 2;
                    break;
                case Gravity.CENTER:
                    outRect.top = a;
                    outRect.bottom = a;
                    break;
                case Gravity.FILL_HORIZONTAL:
                    if (d) {
                        outRect.top = a * 2;
                        outRect.bottom = a * 2;
                    }
                    break;
            }
            // Here the first spanCount items form the first column, so the leading spacing goes on
            // the left and every item gets a full spacing on its right.
            if (position - headerCount < spanCount && e) {
                outRect.left = a * 2;
            }
            outRect.right = a * 2;
        }
    }


}
