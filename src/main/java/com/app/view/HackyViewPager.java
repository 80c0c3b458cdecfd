/*
 * Wraps ViewPager's touch interception so that an IllegalArgumentException thrown by it is
 * swallowed instead of propagating.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager for zoomable images: a pinch that ends outside a page does not crash it. */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the event to the child page instead of the pager.
            return false;
        }
    }
}
