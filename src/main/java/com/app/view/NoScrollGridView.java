/*
 * GridView whose height is measured to fit all its rows, so it shows them all instead of
 * scrolling.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);

	}

	public NoScrollGridView(Context context, AttributeSet ats) {
		super(context, ats);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The largest size a measure spec holds, because its top two bits store the mode.
		int expanSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expanSpec);

	}
}
