// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.internal.InternalClassics),
// which no registry serves: what ClassicsHeader and ClassicsFooter share, a row with a title in the
// primary colours.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class InternalClassics<T extends InternalClassics<T>> extends LinearLayout {
    protected final TextView mTitleText;

    protected InternalClassics(Context context, String title) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitleText = new TextView(context);
        mTitleText.setText(title);
        addView(mTitleText);
    }

    @SuppressWarnings("unchecked")
    public T setTextSizeTitle(float sizeDp) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        return (T) this;
    }

    public View getView() {
        return this;
    }

    /** The background colour, then the title's colour. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }
}
