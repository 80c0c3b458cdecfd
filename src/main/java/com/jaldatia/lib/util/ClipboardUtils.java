/*
 * Passes text to the utilcode library's clipboard helper, adding no behavior of its own.
 */
package com.jaldatia.lib.util;

public class ClipboardUtils {

    /**
     * Puts the text on the clipboard.
     */
    public static void copyText(CharSequence text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }
}
