/*
 * Shows text cut to trimLength characters and followed by an ellipsis while collapsed, and the
 * full text while expanded; each click switches between the two. setText keeps the full text, the
 * cut text and the buffer type. updateText passes whichever text applies to the superclass setText
 * directly, so this class's override is not entered again.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaldatia.R;

/**
 * 点击展开和收缩的文本
 */
public class ExpendableTextView extends TextView {
    private static final int DEFAULT_TRIM_LENGTH = 100;
    private static final String ELLIPSIS = "···";

    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType bufferType;
    private boolean collapsed = true;
    private int trimLength;

    public ExpendableTextView(Context context) {
        this(context, null);
    }

    public ExpendableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpendableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyleAttr, 0);
        // 截断长度属性
        trimLength = typedArray.getInt(R.styleable.ExpandableTextView_trimLength, DEFAULT_TRIM_LENGTH);
        typedArray.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state and redisplays without rebuilding the cut text.
                if (collapsed) {
                    collapsed = false;
                } else {
                    collapsed = true;
                }
                updateText();
            }
        });
    }

    private void updateText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        return collapsed ? trimmedText : originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // originalText must be set before trimText runs, because trimText reads this field rather
        // than its argument.
        originalText = text;
        trimmedText = trimText(text);
        bufferType = type;
        updateText();
    }

    private CharSequence trimText(CharSequence text) {
        // A length of 0 falls back to 100 and returns to the collapsed state.
        if (trimLength == 0) {
            trimLength = DEFAULT_TRIM_LENGTH;
            collapsed = true;
        }

        final CharSequence trimmedText;
        if (originalText != null && originalText.length() > trimLength) {
            // Keeps trimLength + 1 characters: with the default 100, a 150-character text shows
            // characters 0 to 100 and then the ellipsis.
            trimmedText = new SpannableStringBuilder(originalText, 0, trimLength + 1).append(ELLIPSIS);
        } else {
            // Null text, or text no longer than trimLength, is shown unchanged.
            trimmedText = originalText;
        }
        return trimmedText;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Rebuilds the cut text for the new length and redisplays it.
        trimmedText = trimText(originalText);
        updateText();
    }

    public int getTrimLength() {
        return trimLength;
    }
}
