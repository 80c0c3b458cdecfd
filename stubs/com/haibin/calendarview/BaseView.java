// Stand-in for CalendarView (com.haibin.calendarview): what MonthView and WeekView share, the
// paints their subclasses draw with and the size of one day's cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

abstract class BaseView extends View {
    /**
     * These paints keep fixed colours and text sizes here, and the cell height is fixed at 52 dp;
     * in the library they come from the colour, text-size and calendar_height attributes set on
     * the CalendarView in the layout.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 16);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC, 16);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSchemeTextPaint = textPaint(Color.WHITE, 16);
    protected Paint mSchemeLunarTextPaint = textPaint(0xFFE0F2F1, 10);
    protected Paint mSelectTextPaint = textPaint(0xFFE65100, 16);
    protected Paint mSelectedLunarTextPaint = textPaint(0xFFE65100, 10);
    protected Paint mCurDayTextPaint = textPaint(0xFFD32F2F, 16);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView calendarView;

    BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mSchemeTextPaint, mSchemeLunarTextPaint, mSelectTextPaint, mSelectedLunarTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(paint.getTextSize() * density);
        }
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFF26A69A);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80FFB74D);
        mItemHeight = (int) (52 * density);
    }

    private static Paint textPaint(int color, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
        return paint;
    }

    /** Sets the cell size and the text baseline; then the subclass may adjust its paints. */
    void setItemSize(int itemWidth) {
        mItemWidth = itemWidth;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
    }

    /** Called before the days are drawn, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Gives the day its mark from the scheme map; whether it has one. */
    boolean applyScheme(Calendar calendar) {
        Map<String, Calendar> schemes = calendarView.getSchemeDate();
        Calendar marked = schemes == null ? null : schemes.get(calendar.toString());
        calendar.setScheme(marked == null ? null : marked.getScheme());
        return marked != null;
    }
}
