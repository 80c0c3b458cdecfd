/*
 * Shows a full-screen bottom popup listing three roll-call categories and passes the chosen label
 * to a listener. The popup dismisses itself after any click or backdrop touch.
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

import com.jaldatia.R;

public class RollCallPopup extends PopupWindow implements View.OnClickListener {

	private OnCategoryListener listener;

	public void setListener(OnCategoryListener listener) {
		this.listener = listener;
	}

	/**
	 * The popup is shown as soon as it is constructed, so setListener must be called before the
	 * first option is tapped.
	 */
	public RollCallPopup(Activity context, View clickView) {
		View view = View.inflate(context, R.layout.dianmingclasspop, null);


		view.findViewById(R.id.tv_kecheng).setOnClickListener(this);
		view.findViewById(R.id.tv_suse).setOnClickListener(this);
		view.findViewById(R.id.tv_huodong).setOnClickListener(this);
		setAnimationStyle(android.R.style.Animation_InputMethod);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		setBackgroundDrawable(new BitmapDrawable());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		showAtLocation(clickView, Gravity.BOTTOM, 0, 0);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	public interface OnCategoryListener {
		void onCategorySelected(String category);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_kecheng:
				// "课程" is the same string ManualRollCallPopup compares its type against to decide
				// whether tv_class is visible.
				listener.onCategorySelected("课程");
				break;
			case R.id.tv_suse:
				listener.onCategorySelected("宿舍");
				break;
			case R.id.tv_huodong:
				listener.onCategorySelected("活动");
				break;

			default:
				break;
		}
		dismiss();
	}
}
