/*
 * Wraps another drawable and passes bounds, intrinsic size, alpha and colour filter on to it.
 * After drawing it, the wrapper paints a red circle over it while setShowRedPoint(true) is in
 * force. Gravity.apply sets the circle's place inside the bounds. Both setters call invalidateSelf
 * so the host redraws with the new state.
 */
package com.jaldatia.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Draws a drawable and, while asked to, a small red point over it at the given gravity (the top
 * right corner unless set), e.g. on an icon while something waits to be handled.
 */
public class RedPointDrawable extends Drawable {

    private final Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gravity = Gravity.TOP | Gravity.RIGHT;
    private boolean showRedPoint;

    private RedPointDrawable(Drawable drawable) {
        this.drawable = drawable;
        paint.setColor(Color.RED);
    }

    public static RedPointDrawable wrap(Drawable drawable) {
        return new RedPointDrawable(drawable);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
        if (showRedPoint) {
            Rect bounds = getBounds();
            // The radius is an eighth of the shorter side, never below 2 px. Bounds of 48x40 give
            // 40/8 = 5, a 10x10 box; bounds of 12x12 give 1, which is raised to 2.
            int radius = Math.max(2, Math.min(bounds.width(), bounds.height()) / 8);
            Rect point = new Rect();
            // The box is twice the radius on each side and is placed in the bounds by gravity.
            // With the default top-right, bounds 0,0-48,48 and radius 6 give the box 36,0-48,12,
            // so the circle's centre is 42,6.
            Gravity.apply(gravity, radius * 2, radius * 2, bounds, point);
            canvas.drawCircle(point.exactCenterX(), point.exactCenterY(), radius, paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Without this the wrapped drawable would keep its own bounds, empty by default, and draw
        // nothing inside this one.
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        // The point takes the same alpha, so it fades together with the picture.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the wrapped drawable is, because the round point never
        // fills its box.
        return PixelFormat.TRANSLUCENT;
    }
}
