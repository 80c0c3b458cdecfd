/*
 * Shows a full-screen popup at the bottom of the parent's window with buttons to take a photo,
 * pick a local image or cancel, and reports the choice to a SelectPicListener. The constructor
 * inflates the layout, wires all three buttons to onClick, configures the window and shows it at
 * once. setListener can therefore only be called once the popup is already on screen. Take and
 * local close the popup only when a listener is set, while cancel always closes it.
 */
package com.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jaldatia.R;

public class SelectPicPopup extends PopupWindow implements
        View.OnClickListener {

    public interface SelectPicListener {
        void onTakeSelected();
        void onLocalSelected();
    }

    private Button takeButton;
    private Button localButton;
    private Button cancelButton;
    private SelectPicListener listener;

    public void setListener(SelectPicListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public SelectPicPopup(Context context, View parent) {
        // Inflated with no root, so the layout's own root becomes the whole popup content.
        View view = View.inflate(context, R.layout.pop_select_pic, null);

        takeButton = (Button) view.findViewById(R.id.pop_select_pic_take);
        localButton = (Button) view.findViewById(R.id.pop_select_pic_local);
        cancelButton = (Button) view.findViewById(R.id.pop_select_pic_cancle);

        // 设置按钮监听
        takeButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // 设置外部可点击
        setAnimationStyle(android.R.style.Animation_InputMethod);
        // Matching the parent in both directions makes the content cover the window, so the area
        // around the buttons still belongs to the popup's root view.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体需要软键盘
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown from inside the constructor, at the bottom with zero offset, so
        // parent must already be attached to a window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Touches that no button consumes reach this listener on the root view and close the
        // popup. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pop_select_pic_take) {
            //拍照
            if (listener != null) {
                listener.onTakeSelected();
                dismiss();
            }
        } else if (id == R.id.pop_select_pic_local) {
            //本地
            if (listener != null) {
                listener.onLocalSelected();
                dismiss();
            }
        } else if (id == R.id.pop_select_pic_cancle) {
            dismiss();
        }

    }

}
