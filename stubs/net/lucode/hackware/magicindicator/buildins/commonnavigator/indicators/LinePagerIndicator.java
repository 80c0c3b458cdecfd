// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator),
// which no registry serves: a rounded line at the bottom, under the selected title. While the pages
// scroll its two ends move to the next title, each end timed by its own interpolator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the width set by setLineWidth. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<IPagerTitleView> titleViews = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    /** The line takes the first colour. */
    public void setColors(Integer... colors) {
        // Only the first colour is used, so the line never changes colour, while MagicIndicator's
        // indicator blends between the colours of neighbouring pages as they scroll.
        if (colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    @Override
    public void onPositionDataProvide(List<IPagerTitleView> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private float left(int index) {
        View view = (View) titleViews.get(index);
        if (mode == MODE_WRAP_CONTENT) {
            return view.getLeft() + titleViews.get(index).getContentLeft();
        }
        if (mode == MODE_EXACTLY) {
            return view.getLeft() + (view.getWidth() - lineWidth) / 2;
        }
        return view.getLeft();
    }

    private float right(int index) {
        View view = (View) titleViews.get(index);
        if (mode == MODE_WRAP_CONTENT) {
            return view.getLeft() + titleViews.get(index).getContentRight();
        }
        if (mode == MODE_EXACTLY) {
            return view.getLeft() + (view.getWidth() + lineWidth) / 2;
        }
        return view.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= titleViews.size()) {
            return;
        }
        int next = Math.min(position + 1, titleViews.size() - 1);
        float startLeft = left(position);
        float startRight = right(position);
        float left = startLeft + (left(next) - startLeft) * startInterpolator.getInterpolation(positionOffset);
        float right = startRight + (right(next) - startRight) * endInterpolator.getInterpolation(positionOffset);
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
