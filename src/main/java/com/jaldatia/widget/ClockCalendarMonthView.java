/*
 * Draws each day cell of a month grid for the haibin calendar view. Days with a scheme get an
 * inset rectangle in the app's dark primary colour, selected days get no background, and every
 * cell shows the day number above its lunar text. The base MonthView calls onPreviewHook before
 * drawing, and that hook prepares the rectangle paint that onDrawScheme later uses.
 */
package com.jaldatia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.jaldatia.R;

public class ClockCalendarMonthView extends MonthView {

    private Paint mMySchemePaint = new Paint();

    public ClockCalendarMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        super.onPreviewHook();
        // Copies every setting of the library's scheme paint first, so the setColor that follows
        // only swaps the colour.
        mMySchemePaint.set(mSchemePaint);
        mMySchemePaint.setColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * The rectangle is inset by 10 px on each side, so a 100 by 80 cell at (0, 0) gets the
     * rectangle (10, 10) to (90, 70).
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // rectangle
        canvas.drawRect(x + 10, y + 10, x + mItemWidth - 10, y + mItemHeight - 10, mMySchemePaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme)
    {
        // No selection background is drawn; selected days stand out only through the selected text
        // paints used in onDrawText.
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected)
    {
        int cx = x + mItemWidth / 2;
        // With an item height of 80, top is y - 10 and the lunar line sits at y + 8 (both added to
        // mTextBaseLine), so the day number is drawn 18 px above the lunar text.
        int top = y - mItemHeight / 8;

        if (isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine +top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        }else if (hasScheme){
            //绘制文字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint  :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSchemeLunarTextPaint);

        }else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,mCurMonthLunarTextPaint);

        }
    }
}
