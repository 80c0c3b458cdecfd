// Stand-in for Toasty (es.dmoral.toasty.Toasty), which no registry serves: short toasts whose
// colour tells a plain message, an error and a warning apart.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static final int NORMAL_COLOR = 0xFF353A3E;
    private static final int ERROR_COLOR = 0xFFD32F2F;
    private static final int WARNING_COLOR = 0xFFE65100;

    public static Toast normal(Context context, CharSequence message) {
        return custom(context, message, NORMAL_COLOR);
    }

    /**
     * No icon is drawn here, while Toasty's error and warning toasts show one by default.
     */
    public static Toast error(Context context, CharSequence message) {
        return custom(context, message, ERROR_COLOR);
    }

    public static Toast warning(Context context, CharSequence message) {
        return custom(context, message, WARNING_COLOR);
    }

    @SuppressWarnings("deprecation")
    private static Toast custom(Context context, CharSequence message, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackground(background);
        int padding = (int) (12 * density);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setView(text);
        return toast;
    }
}
