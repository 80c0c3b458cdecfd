/*
 * Closes the ISBN-mismatch dialog from ScanResultHandler by cancelling it; the adapter's pending
 * status is left unsent.
 */
package com.app.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ScanResultHandler handler;
	
	CancelClickListener(ScanResultHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
