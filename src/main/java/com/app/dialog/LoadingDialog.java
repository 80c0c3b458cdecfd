/*
 * Wraps one ProgressDialog built from the given context. show turns it into an indefinite spinner
 * with a message and displays it. showDeterminate sets it up as a horizontal bar on a 0 to 100
 * scale with a title. dismiss closes the dialog.
 */
package com.app.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载动画
 */
@Deprecated
public class LoadingDialog {
    private ProgressDialog progressDialog;
    public Context context;

    public LoadingDialog(Context context) {

        this.context = context;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }

    }

    /**
     * Indeterminate Spinner
     *
     * @param title
     * @param cancelable
     */
    public void show(String title, Boolean cancelable) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(title);
        // One cancelable flag controls both back-key cancelling and cancelling by an outside
        // touch.
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Determinate Bar
     *
     * @param title
     * @param cancelable
     */
    public void showDeterminate(String title, Boolean cancelable) {

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.setTitle(title);
        // Progress values are read against a maximum of 100, so callers report percentages.
        progressDialog.setMax(100);

    }

    public void dismiss() {

        progressDialog.dismiss();

    }
}
