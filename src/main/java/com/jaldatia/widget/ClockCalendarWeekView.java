/*
 * Draws the single row of a week strip for the haibin calendar view, where selected days and days
 * with a scheme get a circle with a solid blur edge. The constructor prepares the blurred paints,
 * onPreviewHook sets mRadius from the cell size, and the draw callbacks then centre the circles
 * and text on each cell.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class ClockCalendarWeekView extends WeekView {

    private int mRadius;

    public ClockCalendarWeekView(Context context) {
        super(context);
        // The blur mask filters are drawn on a software layer; the second setLayerType call
        // replaces this one, so mSchemePaint ends up as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemePaint);
        mSchemePaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // Half the shorter cell side keeps the circle inside the cell, so a 120 by 90 cell gives a
        // radius of 45.
        mRadius = Math.min(mItemWidth, mItemHeight) / 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // No y is passed for a week row, so the circles are centred at half the item height.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = -mItemHeight / 8;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Both branches of the month test use mSchemeTextPaint, so only the current day gets a
            // different paint here.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSchemeLunarTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,mCurMonthLunarTextPaint);
        }
    }

}
