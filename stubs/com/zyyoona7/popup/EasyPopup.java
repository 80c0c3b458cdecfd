// Stand-in for EasyPopup (com.zyyoona7.popup.EasyPopup), which no registry serves: a PopupWindow
// built from a layout or a view, closed by a tap outside when focus-and-outside is on, and dimming
// the window behind it when background dim is on.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutsideEnable;
    private boolean backgroundDimEnable;
    private PopupWindow popupWindow;
    private ColorDrawable dim;
    private ViewGroup dimmedRoot;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setContentView(View contentView, int width, int height) {
        this.contentView = contentView;
        this.width = width;
        this.height = height;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return this;
    }

    /** Builds the window from the settings made so far. */
    public EasyPopup apply() {
        popupWindow = new PopupWindow(contentView, width, height, focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimmedRoot != null) {
                    dimmedRoot.getOverlay().remove(dim);
                    dimmedRoot = null;
                }
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public void showAsDropDown(View anchor) {
        dimBehind(anchor);
        popupWindow.showAsDropDown(anchor);
    }

    /** Shows the popup centred over the anchor (gravity 0 on both axes is the centre). */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        showAtAnchorView(anchor, vertGravity, horizGravity, 0, 0);
    }

    /** Shows the popup centred over the anchor, moved by x and y. */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = width > 0 ? width : contentView.getMeasuredWidth();
        int popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        dimBehind(anchor);
        // Both gravities are ignored, so the popup is always centred over the anchor, where
        // EasyPopup uses them to place it above, below, beside or aligned with the anchor.
        popupWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY,
                location[0] + (anchor.getWidth() - popupWidth) / 2 + x,
                location[1] + (anchor.getHeight() - popupHeight) / 2 + y);
    }

    private void dimBehind(View anchor) {
        if (backgroundDimEnable && dimmedRoot == null) {
            dimmedRoot = (ViewGroup) anchor.getRootView();
            dim = new ColorDrawable(Color.BLACK);
            dim.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
            dim.setAlpha(180);
            dimmedRoot.getOverlay().add(dim);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
