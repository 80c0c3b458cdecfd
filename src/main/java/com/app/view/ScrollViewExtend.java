/*
 * Feeds every touch to an optional GestureDetector before normal ScrollView handling.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that also hands its touches to a gesture detector (swipes between weeks). */
public class ScrollViewExtend extends ScrollView {

    private GestureDetector gestureDetector;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event first, even ones a child or the scroll itself will consume.
        // Its result is ignored, so scrolling is unchanged, and with no detector set this is a
        // plain ScrollView.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
