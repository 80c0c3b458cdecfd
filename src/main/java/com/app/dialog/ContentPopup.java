/*
 * Wraps a view supplied by the caller in a focusable PopupWindow that outside touches can dismiss,
 * sized by the given width and height. A size of zero means wrap content. setViewConsumer lets
 * callers reach the content view after construction, for example to bind data or attach listeners.
 */
package com.app.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ContentPopup extends PopupWindow {
    private View contentView;
    private int width;
    private int height;
    public ContentPopup(View view,int width,int height) {
        this.contentView = view;
        this.width=width;
        this.height=height;
        applyLayoutParams();
    }
    public ContentPopup(View view){
        this(view,0,0);
    }

    private void applyLayoutParams() {
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Zero works as "not given": ContentPopup(view) passes 0 and 0, so both sides become
        // WRAP_CONTENT. An exact size of 0 pixels therefore cannot be asked for.
        if (height==0) {
            height= ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setHeight(height);
        if (width==0) {
            width=ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setWidth(width);
    }
    /**
     * A null consumer is ignored; otherwise it runs right away, once, on the content view.
     */
    public void setViewConsumer(ViewConsumer consumer) {
        if (consumer != null) {
            consumer.accept(contentView);
        }
    }
    public interface ViewConsumer {
        void accept(View view);
    }
}
