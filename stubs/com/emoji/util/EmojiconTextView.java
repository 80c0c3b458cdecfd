// Stand-in for the emoji module com.emoji.util (EmojiconTextView), whose source is not in the tree:
// a TextView for text with emoji, which the platform draws itself.
package com.emoji.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
