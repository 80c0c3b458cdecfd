/*
 * Shows Toasty toasts in normal, error and warning styles, each built and shown right away with
 * the given context; showMessage and showInfo forward to the normal style and showError to the
 * error one.
 */
package com.jaldatia.lib.util;

import android.content.Context;

import es.dmoral.toasty.Toasty;

public class MessageUtil {

    public static void showToast(Context context, String message) {
        Toasty.normal(context, message).show();
    }

    public static void showErrorToast(Context context, String message) {
        Toasty.error(context, message).show();
    }

    public static void showWarningToast(Context context, String message) {
        Toasty.warning(context, message).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showInfo(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        showErrorToast(context, message);
    }
}
