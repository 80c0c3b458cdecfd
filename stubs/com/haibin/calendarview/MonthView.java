// Stand-in for CalendarView (com.haibin.calendarview.MonthView), which no registry serves: draws a
// month as six rows of seven days, Sunday first, through the subclass's draw methods, and turns a
// tap on a day into a selection (or an intercepted tap) on its CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends BaseView {
    private static final int ROWS = 6;

    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** The 42 days shown for the CalendarView's month, with the days of the months around it. */
    private List<Calendar> days() {
        java.util.Calendar cursor = java.util.Calendar.getInstance();
        java.util.Calendar today = java.util.Calendar.getInstance();
        cursor.clear();
        cursor.set(calendarView.getShownYear(), calendarView.getShownMonth() - 1, 1);
        // The grid always starts on Sunday and always has six rows here; the library takes the
        // first day of the week from its week_start attribute and can show fewer rows, depending
        // on its month view show mode.
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -(cursor.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < ROWS * 7; i++) {
            Calendar day = new Calendar();
            day.setYear(cursor.get(java.util.Calendar.YEAR));
            day.setMonth(cursor.get(java.util.Calendar.MONTH) + 1);
            day.setDay(cursor.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getMonth() == calendarView.getShownMonth());
            day.setCurrentDay(cursor.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                    && cursor.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
            days.add(day);
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setItemSize(getWidth() / 7);
        List<Calendar> days = days();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = applyScheme(day);
            boolean isSelected = day.isSameDay(calendarView.getSelectedCalendar());
            if (hasScheme) {
                boolean drawnSelected = isSelected && onDrawSelected(canvas, day, x, y, true);
                if (drawnSelected || !isSelected) {
                    onDrawScheme(canvas, day, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, day, x, y, false);
            }
            onDrawText(canvas, day, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int column = Math.min((int) (event.getX() / mItemWidth), 6);
            int row = Math.min((int) (event.getY() / mItemHeight), ROWS - 1);
            Calendar day = days().get(row * 7 + column);
            applyScheme(day);
            calendarView.onDayClick(day);
            invalidate();
        }
        return true;
    }
}
