// Stand-in for SuperTextView (com.allen.library.SuperTextView), which no registry serves: a row
// with a text on the left and a text and an icon on the right (app:sLeftTextString,
// app:sRightTextString, app:sRightIconRes), whose right text and right icon report taps.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {
    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftTextView = new TextView(context);
        rightTextView = new TextView(context);
        rightImageView = new ImageView(context);
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only these three attributes are read here; the library's others, such as centre text,
        // colours and sizes, are ignored.
        TypedArray array = context.obtainStyledAttributes(attrs, com.jaldatia.R.styleable.SuperTextView);
        leftTextView.setText(array.getString(com.jaldatia.R.styleable.SuperTextView_sLeftTextString));
        rightTextView.setText(array.getString(com.jaldatia.R.styleable.SuperTextView_sRightTextString));
        rightImageView.setImageDrawable(array.getDrawable(com.jaldatia.R.styleable.SuperTextView_sRightIconRes));
        array.recycle();
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftTextView.setText(text);
        return this;
    }

    public SuperTextView setLeftTextIsBold(boolean bold) {
        leftTextView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public SuperTextView setRightTvClickListener(final OnRightTvClickListener listener) {
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        return this;
    }

    public SuperTextView setRightImageViewClickListener(final OnRightImageViewClickListener listener) {
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(rightImageView);
            }
        });
        return this;
    }

    public interface OnRightTvClickListener {
        void onClick();
    }

    public interface OnRightImageViewClickListener {
        void onClick(ImageView imageView);
    }
}
