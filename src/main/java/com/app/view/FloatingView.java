/*
 * Puts a caller's view into its own window through the WindowManager and lets the user drag it
 * around with one finger. attachView or attachViewWithGravity adds the view as a non-focusable
 * sub-panel and installs a touch listener that moves the window while the finger moves. On
 * release, a press that lasted at least 100 ms and moved the window sends it back to the offsets
 * given at attach time. Any other release counts as a click and goes to the click listener, if one
 * is set.
 */
package com.app.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatingView extends View {

	private DragTouchListener dragListener;
	/**
	 * Offsets from attach time that the window snaps back to after a drag.
	 */
	private int originX;
	private int originY;
	private WindowManager windowManager;

	private Context context;
	private View floatView;
	private OnFloatClickListener clickListener;

	public void setFloatBtnClickListener(OnFloatClickListener listener){
		clickListener = listener;
	}

	public FloatingView(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Anchors to the top-right corner, so x counts inward from the right edge.
	 */
	public void attachView(View v, int xOff, int yOff){
		originX = xOff;
		originY = yOff;
		this.floatView = v;
		dragListener = new DragTouchListener(windowManager, createLayoutParams(windowManager, xOff, yOff, Gravity.TOP | Gravity.RIGHT));
		floatView.setOnTouchListener(dragListener);
	}

	public void attachViewWithGravity(View v, int gravity, int xOff, int yOff){
		originX = xOff;
		originY = yOff;
		this.floatView = v;
		dragListener = new DragTouchListener(windowManager, createLayoutParams(windowManager, xOff, yOff, gravity));
		floatView.setOnTouchListener(dragListener);
	}

	/**
	 * Creates the layout params and adds the floating view to the window.
	 */
	private WindowManager.LayoutParams createLayoutParams(WindowManager manager, int x, int y, int gravity) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
		// NOT_FOCUSABLE leaves keyboard focus with the app window, and NOT_TOUCH_MODAL lets
		// touches outside the floating view reach the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = gravity;
		layoutParams.x       = x;
		layoutParams.y       = y;
		layoutParams.width   = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height  = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format  = PixelFormat.TRANSLUCENT;

		// An addView failure is caught, and the params are still returned so the touch listener is
		// set up regardless.
		try {
			manager.addView(floatView, layoutParams);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return layoutParams;
	}

	/**
	 * Drags the floating view and reports short taps as clicks.
	 */
	private class DragTouchListener implements View.OnTouchListener{
		private WindowManager windowManager;
		private WindowManager.LayoutParams params;
		private static final long CLICK_TIMEOUT_MS = 100;
		/**
		 * 1 while a drag is in progress and 0 otherwise; the window position is sampled as the
		 * drag start only while it is 0.
		 */
		int dragged = 0;
		float lastX;
		float lastY;
		int startX;
		int startY;
		long downTime;
		public DragTouchListener(WindowManager windowManager, WindowManager.LayoutParams params) {
			this.windowManager = windowManager;
			this.params = params;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			if(dragged == 0){
				startX = params.x;
				startY = params.y;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				lastX = x;
				lastY = y;
				// lastX and lastY are set only here, so each move shifts the window by the
				// finger's offset from where it first touched inside the view.
				downTime = System.currentTimeMillis();
			}else if(action == MotionEvent.ACTION_MOVE){
				// x is subtracted because, with the right-edge gravity attachView uses, a larger x
				// moves the window left.
				params.x -= (int) (x - lastX);
				params.y += (int) (y - lastY);
				dragged = 1;
				windowManager.updateViewLayout(floatView, params);
			}else if(action == MotionEvent.ACTION_UP){
				// From here on downTime holds the press duration.
				downTime = System.currentTimeMillis() - downTime;
				int endX = params.x;
				int endY = params.y;
				dragged = 0;
				// Example: a 300 ms press that moved the window snaps it back; an 80 ms press
				// counts as a click even if it moved, and so does a long press that ended where it
				// started.
				if(downTime >= CLICK_TIMEOUT_MS
						&& (startX != endX || startY != endY)){
					params.x = originX;
					params.y = originY;
					windowManager.updateViewLayout(floatView, params);
				}else if (clickListener != null) {
					// make it a click
					clickListener.onClick();
				}
			}
			// Every event is consumed, so the attached view's own touch handling never sees them.
			return true;
		}
	}


	public interface OnFloatClickListener{
		void onClick();
	}
}
