/*
 * Dialog showing a progress layout with a changeable message line; pressing back dismisses it and,
 * when its context is an Activity, also finishes that activity.
 */
package com.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatia.R;

public class LoadingDialog extends Dialog {

	TextView messageView;
	private Context context;
	/**
	 * Checked only in onKeyDown; public so callers can turn off key blocking.
	 */
	public boolean backKeyBlocked = true;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
		// Applies the progress style to the dialog's context before the content view is added.
		getContext().setTheme(R.style.dialogProgress);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.progress_dialog, null);
		messageView = (TextView) view.findViewById(R.id.tv_action);
		// Dialog consults this listener before onKeyDown, so the back key is consumed here and
		// never reaches the backKeyBlocked check.
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					if (LoadingDialog.this.context instanceof Activity)
						((Activity) LoadingDialog.this.context).finish();
					return true;
				}
				return false;
			}
		});

		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessage(int id) {
		messageView.setText(id);
	}

	/**
	 * 禁止返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key that reaches this method is swallowed while the flag is true.
		if (backKeyBlocked)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
