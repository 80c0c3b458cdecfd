/*
 * Receives the scanner's result for the adapter's on-loan flow and compares it with the ISBN the
 * adapter stored before scanning. A match shows a dialog whose button commits the pending status
 * through ConfirmClickListener. A mismatch shows a warning closed by CancelClickListener, and an
 * empty result does nothing.
 */
package com.app.adapter;

import android.app.AlertDialog;

import com.app.tools.util.DataUtil;
import com.mining.app.zxing.MipcaActivityCapture;

class ScanResultHandler extends MipcaActivityCapture.ScanResultHandlerSerilize {
	final BookListAdapter adapter;
	
	ScanResultHandler(BookListAdapter adapter, MipcaActivityCapture activity) {
		activity.super();
		this.adapter = adapter;
	}

	@Override
	public void onResult(String result) {
		if (!DataUtil.isEmpty(result)) {
			if (result.equals(adapter.pendingIsbn)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
				builder.setMessage("确认成功！").setCancelable(false)
						.setPositiveButton("确定", new ConfirmClickListener(this))
				.show();
				builder.create();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
				builder.setMessage("所扫描的图书的isbn号和所借图书的isbn号不一致，请确认！")
						.setCancelable(false)
						.setPositiveButton("确定", new CancelClickListener(this))
				.show();
				builder.create();
			}
		}
		
	}
}
