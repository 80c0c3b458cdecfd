/*
 * Password validation and unit conversion for the account screens; check and isValid apply the
 * same pattern, and the two size helpers turn dp and sp into pixels from the context's display
 * metrics.
 */
package com.app.tools;

import android.content.Context;
import android.util.TypedValue;

import com.app.AppUtil;

/**
 * The password rule of the account screens (6 to 15 letters, digits or symbols, case counts),
 * and the sizes the chain view draws with.
 */
public class PasswordRules {

    /**
     * Characters 0x21 to 0x7e are printable ASCII without the space, and the whole string must
     * match: "abc12" (5 characters) fails, and "Abc123" passes.
     */
    private static final String PASSWORD = "^[\\x21-\\x7e]{6,15}$";

    public static boolean isValid(String password) {
        // A null password is rejected instead of throwing.
        return password != null && password.matches(PASSWORD);
    }

    public static boolean check(String password) {
        return isValid(password);
    }

    public static int dpToPx(Context context, int dp) {
        return AppUtil.dpToPx(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
