// Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView), which no registry serves: draws the badge
// in the overlay of its target view, at the target's top right corner.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Unlike the library's QBadgeView, which is itself a View that it places over its target, this is
 * a plain object that draws through the target's overlay, so it cannot be added to a layout or set
 * up as a View.
 */
public class QBadgeView implements Badge {
    private final float density;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int badgeNumber;
    private float offsetX;
    private float offsetY;

    private final Drawable drawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    private final View.OnLayoutChangeListener followTarget = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            drawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    public QBadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        offsetX = offsetY = 1 * density;
    }

    /** What the badge says: "" for a dot, null when hidden. */
    public String getBadgeText() {
        if (badgeNumber == 0) {
            return null;
        }
        return badgeNumber < 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    private void drawBadge(Canvas canvas) {
        String text = getBadgeText();
        if (text == null || target == null) {
            return;
        }
        float radius = text.isEmpty() ? 4 * density : 8 * density;
        float halfWidth = Math.max(radius, textPaint.measureText(text) / 2 + 4 * density);
        float centerX = target.getWidth() - offsetX - halfWidth;
        float centerY = offsetY + radius;
        canvas.drawRoundRect(centerX - halfWidth, centerY - radius, centerX + halfWidth, centerY + radius,
                radius, radius, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private Badge refresh() {
        if (target != null) {
            target.invalidate();
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        this.badgeNumber = badgeNum;
        return refresh();
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            backgroundPaint.setShadowLayer(density, 0, density / 2, 0x55000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        return refresh();
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        return refresh();
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textPaint.setColor(color);
        return refresh();
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        return refresh();
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (target != targetView) {
            if (target != null) {
                target.getOverlay().remove(drawable);
                target.removeOnLayoutChangeListener(followTarget);
            }
            target = targetView;
            drawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
            targetView.getOverlay().add(drawable);
            targetView.addOnLayoutChangeListener(followTarget);
        }
        return refresh();
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }
}
