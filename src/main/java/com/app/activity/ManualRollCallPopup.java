/*
 * Shows a full-screen bottom popup of repeat options and reports the chosen one to a listener as
 * an integer code. The tv_class option is shown only when type is "课程". Any click, or any touch on
 * the backdrop, dismisses the popup.
 */
package com.app.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldatia.R;

public class ManualRollCallPopup extends PopupWindow implements View.OnClickListener {

	public void setListener(OnTimeSelectedListener listener) {
		this.listener = listener;
	}

	private OnTimeSelectedListener listener;

	/**
	 * Construction shows the popup immediately. setListener must be called before the user taps an
	 * option, because onClick calls the listener without a null check.
	 */
	public ManualRollCallPopup(Activity context, String type, View showView) {
		View view = View.inflate(context, R.layout.dianmingshoudong, null);

		TextView classTv = (TextView) view.findViewById(R.id.tv_class);
		classTv.setOnClickListener(this);
		if (type.equals("课程")) {
			classTv.setVisibility(View.VISIBLE);
		} else {
			classTv.setVisibility(View.GONE);
		}
		view.findViewById(R.id.tv_one).setOnClickListener(this);
		view.findViewById(R.id.tv_everyday).setOnClickListener(this);
		view.findViewById(R.id.tv_weekday).setOnClickListener(this);
		view.findViewById(R.id.tv_onetofive).setOnClickListener(this);
		view.findViewById(R.id.tv_zidiyi).setOnClickListener(this);
		setAnimationStyle(android.R.style.Animation_InputMethod);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		setBackgroundDrawable(new BitmapDrawable());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		showAtLocation(showView, Gravity.BOTTOM, 0, 0);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	/**
	 * The codes are not in layout order. For example, tv_everyday sends 0, tv_one sends 1,
	 * tv_zidiyi sends -1, and tv_class sends 4. A click on any other view reaches dismiss without
	 * calling the listener.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_one:
				listener.onTimeSelected(1);
				break;
			case R.id.tv_everyday:
				listener.onTimeSelected(0);
				break;
			case R.id.tv_weekday:
				listener.onTimeSelected(2);
				break;
			case R.id.tv_onetofive:
				listener.onTimeSelected(3);
				break;
			case R.id.tv_zidiyi:
				listener.onTimeSelected(-1);
				break;
			case R.id.tv_class:
				listener.onTimeSelected(4);
				break;
		}
		dismiss();
	}

	public interface OnTimeSelectedListener {
		void onTimeSelected(int type);
	}
}
