/*
 * Hides the soft keyboard. The one-argument form finds an Activity's focused view and passes it to
 * the two-argument form, which asks the input method service to hide the keyboard for that view's
 * window.
 */
package com.app.tools.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Context context) {
        // Other contexts have no window focus to read, so nothing happens for them.
        if (context instanceof Activity) {
            hideKeyboard(context, ((Activity) context).getCurrentFocus());
        }
    }

    public static void hideKeyboard(Context context, View view) {
        // Without a view there is no window token, so there is nothing to hide.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
