// Stand-in for DevUtils (dev.utils.app.SpannableStringUtils), which no registry serves: builds a
// styled text piece by piece into a TextView. Each setter styles the piece appended last; create()
// puts the whole text into the TextView and makes its click spans work.
package dev.utils.app;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public final class SpannableStringUtils {

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static final class Builder {
        private final TextView textView;
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private boolean hasClickSpan;
        private CharSequence text = "";
        private Integer foregroundColor;
        private Integer backgroundColor;
        private int fontSize = -1;
        private boolean fontSizeIsDp;
        private ClickableSpan clickSpan;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setForegroundColor(int color) {
            this.foregroundColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** In pixels. */
        public Builder setFontSize(int size) {
            return setFontSize(size, false);
        }

        public Builder setFontSize(int size, boolean isDp) {
            this.fontSize = size;
            this.fontSizeIsDp = isDp;
            return this;
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        public Builder append(CharSequence text) {
            applyLast();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            textView.setText(builder);
            if (hasClickSpan) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            return builder;
        }

        private void applyLast() {
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (foregroundColor != null) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (backgroundColor != null) {
                builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flag);
            }
            if (fontSize != -1) {
                builder.setSpan(new AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, flag);
            }
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, flag);
                hasClickSpan = true;
            }
            text = "";
            foregroundColor = null;
            backgroundColor = null;
            fontSize = -1;
            clickSpan = null;
        }
    }
}
