/*
 * Every public method funnels into the private show with a duration and a gravity, and the
 * resource-id forms look up the text first. Short toasts are the default, and Gravity.NO_GRAVITY
 * (0) keeps the system's placement.
 */
package com.app.tools.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages on screen.
 */
public class ToastUtil {

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showShort(Context context, int resId) {
        // context.getString runs before the null check in show, so the resource forms need a
        // non-null context.
        showShort(context, context.getString(resId));
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }

    /**
     * Shows the text placed by gravity (Gravity.CENTER, Gravity.TOP ...; 0 leaves the default).
     */
    public static void show(Context context, CharSequence text, int gravity) {
        show(context, text, Toast.LENGTH_SHORT, gravity);
    }

    public static void show(Context context, int resId, int gravity) {
        show(context, context.getString(resId), gravity);
    }

    private static void show(Context context, CharSequence text, int duration, int gravity) {
        // A null context or text shows nothing.
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        // Only an explicit gravity moves the toast, with no offset from that edge.
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
