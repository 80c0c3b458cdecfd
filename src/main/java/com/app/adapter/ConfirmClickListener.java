/*
 * Confirm button of the scan-match dialog; it sends the adapter's pending book id and status,
 * stored when the scan began, through updateBookStatus.
 */
package com.app.adapter;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ScanResultHandler handler;
	
	ConfirmClickListener(ScanResultHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.adapter.updateBookStatus(
				handler.adapter.pendingBookId, handler.adapter.pendingStatus);
	}
}
