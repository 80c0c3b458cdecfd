/*
 * Static factories for the app's common dialogs: a titled alert with a close button, a title-less
 * loading dialog on a half-transparent black view, and spinner and horizontal progress dialogs.
 * Only the alert methods show their dialog. The three create methods return it unshown, and the
 * caller shows and dismisses it.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jaldatia.R;

public class DialogHelper {
    /**
     * Display an alert dialog with a close button
     */
    public static void showAlert(Context ctx, int msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setTitle(R.string.notify_msg);
        adb.setMessage(msg);
        adb.setNeutralButton(R.string.close, null);
        adb.create().show();
    }

    /**
     * Same alert as the overload above, but it takes the message text instead of a string resource
     * id.
     */
    public static void showAlert(Context ctx, String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
        adb.setTitle(R.string.notify_msg);
        adb.setMessage(msg);
        adb.setNeutralButton(R.string.close, null);
        adb.create().show();
    }

    /**
     * Returns a loading dialog that has not been shown. canceledOnTouchOutside controls whether a
     * touch outside cancels it.
     */
    public static Dialog createLoadingDialog(Context context, boolean canceledOnTouchOutside) {
        Dialog loadingDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_loading_dialog, null);
        // 半透明黑色背景
        v.setBackgroundColor(0x7F000000);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局
        loadingDialog.setContentView(v);

        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return loadingDialog;
    }

    /**
     * The back key always cancels this dialog. The Boolean flag is unboxed, so a null value throws
     * a NullPointerException.
     */
    public static ProgressDialog createSpinnerDialog(Context context,
                                                     String msg, Boolean canceledOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context,
                                                      String title, Boolean canceledTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // One flag drives both back-key cancel and outside-touch cancel.
        dialog.setCancelable(canceledTouchOutside);// 设置是否可以按下返回键取消
        dialog.setCanceledOnTouchOutside(canceledTouchOutside);
        dialog.setTitle(title);
        // With a max of 100, callers set progress as a percentage; for example, setProgress(40)
        // fills 40% of the bar.
        dialog.setMax(100);
        return dialog;
    }

}
