/*
 * Gesture listener that owns its own GestureDetector and turns horizontal flings into onSwipeLeft
 * or onSwipeRight calls for subclasses to override; callers feed touch events to getDetector().
 */
package com.app.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final String TAG = "GestureListener";

	private GestureDetector detector;

	/**
	 * Distance in pixels along x between the down and up events; velocity in pixels per second.
	 */
	private static final int MIN_SWIPE_DISTANCE = 200;
	private static final int MIN_SWIPE_VELOCITY = 10;

	public SwipeGestureListener(Context context) {

		// The detector reports back to this same object, so its fling handling runs for events
		// passed to getDetector().
		detector = new GestureDetector(context, this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A fling from x 500 to x 250 moves 250 pixels left, above 200, so it counts as a left
		// swipe if speed exceeds 10.
		if (e1.getX() - e2.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
			onSwipeLeft();
		}
		if (e2.getX() - e1.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
			onSwipeRight();
		}
		// Returns false even after a swipe, so the fling is never reported as consumed.
		return false;
	}

	public GestureDetector getDetector() {
		return detector;
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	/**
	 * Default does nothing; the returned value is ignored by onFling.
	 */
	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeRight() {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false makes the detector report the down event as unhandled; a view that
		// passes that result back from onTouchEvent will not receive the rest of the gesture.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
