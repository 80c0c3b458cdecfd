/*
 * Forwards error-level messages to Android's Log under the caller's tag.
 */
package com.app.tools.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
