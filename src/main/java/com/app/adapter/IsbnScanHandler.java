/*
 * Checks a scanned code against the ISBN that BookLendAdapter stored on its last action click and,
 * when they match, lets the user confirm a status update. The update reuses the adapter's bookId
 * and bookStatus fields with the current user as borrower, so it reflects that same click. An
 * empty scan does nothing, and a different code shows a warning that only closes.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.app.QYApplication;
import com.app.tools.util.DataUtil;
import com.mining.app.zxing.MipcaActivityCapture;

class IsbnScanHandler extends MipcaActivityCapture.ScanResultHandlerSerilize {
    final BookLendAdapter adapter;

    IsbnScanHandler(BookLendAdapter adapter, MipcaActivityCapture mipcaActivityCapture) {
        // ScanResultHandlerSerilize is an inner class of MipcaActivityCapture, so its constructor
        // must be called on an enclosing instance through this qualified super call.
        mipcaActivityCapture.super();
        this.adapter = adapter;
    }

    @Override
    public void onResult(String isbn) {
        if (!DataUtil.isEmpty(isbn)) {
            // This is an exact string match. The adapter's isbn stays null until an action click,
            // and until then no scan matches.
            if (isbn.equals(adapter.isbn)) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(adapter.activity);
                builder1.setMessage("确认成功！").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                adapter.updateBookStatus(adapter.bookId,
                                        QYApplication.getCurrentUserId(), adapter.bookStatus);// 借阅人
                            }
                        }).show();
                builder1.create();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                builder.setMessage("所扫描的图书的isbn号和所借图书的isbn号不一致，请确认！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                }).show();
                builder.create();
            }
        }
    }
}
