/*
 * Clickable text span drawn in blue that, when tapped, opens the search-table screen for a result
 * in the hosting activity.
 */
package com.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.activity.SearchTableActivity;

public class SearchTableLinkSpan extends ClickableSpan {

	Activity activity;
	String text;
	/**
	 * The hosting activity's onActivityResult receives this code when the search-table screen
	 * returns.
	 */
	private int requestCode = 1;
	
	public SearchTableLinkSpan(String text, Activity activity) {
	
		this.text = text;
		this.activity = activity;
	}

	@Override
	public void updateDrawState(TextPaint ds) { // 设置文字颜色
		// Not calling super leaves out the link colour and underline that ClickableSpan would
		// otherwise apply.
		ds.setColor(Color.BLUE);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(activity,SearchTableActivity.class);
		activity.startActivityForResult(intent, requestCode);
		
	}
}
