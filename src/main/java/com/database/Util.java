/*
 * Passes screen sizes through to ScreenUtils and weighs the length of text one character at a
 * time, giving Chinese characters double weight.
 */
package com.database;

import android.content.Context;

import com.app.tools.util.ScreenUtils;

/**
 * Sizes for the popups, and the length of a name as the server counts it.
 */
public class Util {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /**
     * A Chinese character counts two, any other character one: "张a" is 3.
     */
    public static int length(String text) {
        int length = 0;
        // Walks UTF-16 chars, so a Han character outside the basic plane is two surrogate chars of
        // unknown script and counts 1 + 1 = 2; a null text throws NullPointerException.
        for (char c : text.toCharArray()) {
            length += Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? 2 : 1;
        }
        return length;
    }
}
