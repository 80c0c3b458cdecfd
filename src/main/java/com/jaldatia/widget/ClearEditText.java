/*
 * Builds a horizontal row entirely in code: a com.app.view.ClearEditText that takes the free
 * width, followed by a TextView that stays hidden until showRightText(true) is called. Callers
 * reach both views through the getters to set text, listeners and input options. The attrs go only
 * to this LinearLayout, not to the children.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input row of the sign-in screens: the clearable edit text of com.app.view and, at its right,
 * a text (such as "get code") that shows when asked.
 */
public class ClearEditText extends LinearLayout {

    private final com.app.view.ClearEditText editText;
    private final TextView rightTextTv;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new com.app.view.ClearEditText(context);
        // Width 0 with weight 1 gives the edit text whatever width the right text leaves, so the
        // edit text narrows when that text shows.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTextTv = new TextView(context);
        // GONE rather than INVISIBLE, so the hidden text takes no space and the edit text spans
        // the whole row.
        rightTextTv.setVisibility(GONE);
        addView(rightTextTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public com.app.view.ClearEditText getEditText() {
        return editText;
    }

    public TextView getRightTextTv() {
        return rightTextTv;
    }

    public void showRightText(boolean show) {
        rightTextTv.setVisibility(show ? VISIBLE : GONE);
    }
}
