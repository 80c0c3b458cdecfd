/*
 * A ViewPager whose setScrollFactor installs a transformer that scales each page down with its
 * distance from a reference position.
 */
package com.app.view.libraryheadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** The book pager of the library head: pages beside the current one are drawn smaller. */
public class BezierViewPager extends ViewPager {

    public BezierViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A page one place away from the current one is shrunk by this fraction. */
    public void setScrollFactor(final float factor) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Distance is capped at 1, so pages two or more places away shrink no further than
                // one place away; factor 0.2 at distance 0.5 gives scale 0.9.
                float scale = 1 - factor * Math.min(1, Math.abs(position - pagePosition(page)));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    private float pagePosition(View page) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Left padding as a fraction of the content width, e.g. 100 of 800 gives 0.125; before
        // measuring the width is 0, and 0 is returned instead of dividing.
        return width == 0 ? 0 : (float) getPaddingLeft() / width;
    }
}
