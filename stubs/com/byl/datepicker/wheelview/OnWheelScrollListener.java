// Stand-in for the date picker module com.byl.datepicker (wheelview.OnWheelScrollListener), whose
// source is not in the tree: told when the user starts and stops turning a wheel.
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
