/*
 * Reacts to a forced-offline broadcast by first saving a persisted forced-offline flag, then
 * showing a non-cancelable alert at system level. The alert's only button starts a logout request
 * for the current user and opens the login screen right away, without waiting for the request's
 * reply.
 */
package com.app.broadcastreceiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.app.AppUtil;
import com.app.QYApplication;
import com.app.tools.util.HttpUtil;
import com.database.SPHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 强制下线广播
 */
public class ForceOfflineReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        SPHelper.putForcedOfflineFlag(true);
        //该账号被顶号，需要重新登陆。
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("警告");
        builder.setMessage("该账号已经在其他地方登陆,您被迫下线,请重新登陆！！！");
        // Not cancelable, so the back key can't close the alert; the button is the only way out.
        builder.setCancelable(false);
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
                AppUtil.getInstance().goToLogin(context);
            }
        });
        AlertDialog dialog = builder.create();
        // A receiver's context need not be an activity, so the dialog gets an overlay window type:
        // TYPE_APPLICATION_OVERLAY from Android O on, and TYPE_SYSTEM_ALERT before it, since that
        // older type is deprecated for apps on O and later.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    private void logout() {
        RequestParams params = new RequestParams();
        params.add("personId", QYApplication.getCurrentUserId());
        HttpUtil.post("http://service.example/userCenter/person/logout.do", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
}
