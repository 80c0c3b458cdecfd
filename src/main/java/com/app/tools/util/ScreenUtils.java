/*
 * Reads screen measurements from the context's display metrics on each call, and takes a snapshot
 * of an activity's window. The static SCREEN_WIDTH and SCREEN_HEIGHT fields are only stored here;
 * they stay 0 until some screen assigns them.
 */
package com.app.tools.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.app.AppUtil;

/**
 * Screen sizes; SCREEN_WIDTH and SCREEN_HEIGHT hold what the start screen measured.
 */
public class ScreenUtils {

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        // Returns pixels of the current display metrics, which follow rotation.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int dip2px(Context context, float dip) {
        return AppUtil.dpToPx(context, dip);
    }

    /**
     * What the activity's window shows, below the status bar.
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The bitmap is at least 1×1 so that createBitmap does not throw for a window not yet laid
        // out, whose size is 0.
        Bitmap whole = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(whole));
        Rect frame = new Rect();
        // The visible frame's top is the bottom edge of the status bar in window coordinates.
        view.getWindowVisibleDisplayFrame(frame);
        // The top is clamped to 0 through height-1, so the crop keeps at least one row: a
        // 1920-pixel window with a 72-pixel bar gives a picture 1848 rows high.
        int top = Math.min(Math.max(frame.top, 0), whole.getHeight() - 1);
        return Bitmap.createBitmap(whole, 0, top, whole.getWidth(), whole.getHeight() - top);
    }
}
