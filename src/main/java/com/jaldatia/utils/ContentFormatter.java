/*
 * Turns HTML into plain text: img tags are cut first, then markup is dropped and the ends are
 * trimmed; null gives an empty string.
 */
package com.jaldatia.utils;

import android.text.Html;

/**
 * Posts are stored as HTML; lists show their text, pictures left out.
 */
public class ContentFormatter {

    public static CharSequence format(String content) {
        if (content == null) {
            return "";
        }
        return Html.fromHtml(content.replaceAll("<img[^>]*>", ""), Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
