/*
 * Installs LinkMovementMethod so that clickable spans in the text react to taps and the text can
 * scroll with the finger.
 */
package com.app.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose links can be tapped. */
public class ClickableTextview extends TextView {

    public ClickableTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
