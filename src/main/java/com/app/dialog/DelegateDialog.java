/*
 * Builds a full-screen confirmation dialog from an inflated layout, with a close image that
 * dismisses it and a confirm area that notifies a static listener and then dismisses. The dialog
 * and the listener live in static fields, so the click handlers act on whichever dialog and
 * listener were set last. setListener must be called before the confirm area is tapped.
 * createDialog only builds the dialog; the caller shows it.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldatia.R;

public class DelegateDialog {
    /**
     * Both click handlers read this field when tapped, not when they are created, so they close
     * the most recently built dialog.
     */
    private static Dialog dialog;
    public static  OnConfirmListener listener;

    /**
     * 采用监听器来回调
     */
    public static void setListener(OnConfirmListener l){
        listener = l;
    }

    /**
     * 创建确认弹窗
     */
    public static Dialog createDialog(Activity activity){
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_deleagate, null);
        RelativeLayout addLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_refuse);
        RelativeLayout sure = (RelativeLayout) dialogView.findViewById(R.id.btn_sure);
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.dialog_dismiss);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        //定义全屏参数
        dialog = new Dialog(activity, R.style.FullScreenDialog);
        //设置Content前设定
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());
        dialog.setCancelable(true);
        dialog.setContentView(addLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }


    /**
     * 以监听器回调的方式来实现
     */
    public interface OnConfirmListener{
        void onConfirm();
    }
}
