// Stand-in for DevUtils (dev.utils.app.VibrationUtils), which no registry serves: vibrates the
// device through its Vibrator.
package dev.utils.app;

import android.content.Context;
import android.os.Vibrator;

import com.blankj.utilcode.util.Utils;

public final class VibrationUtils {

    @SuppressWarnings("deprecation")
    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
