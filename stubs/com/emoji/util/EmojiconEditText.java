// Stand-in for the emoji module com.emoji.util (EmojiconEditText), whose source is not in the tree:
// an EditText for text with emoji, which the platform draws itself.
package com.emoji.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
