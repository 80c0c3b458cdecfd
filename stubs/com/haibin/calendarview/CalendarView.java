// Stand-in for CalendarView (com.haibin.calendarview.CalendarView), which no registry serves: shows
// one month at a time in the MonthView subclass that the layout names (app:month_view), marks the
// days of its scheme map, moves to the next or previous month, and tells its listeners of a tapped
// day, an intercepted day and a change of month.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class CalendarView extends FrameLayout {
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int shownYear = today.get(java.util.Calendar.YEAR);
    private int shownMonth = today.get(java.util.Calendar.MONTH) + 1;
    private Calendar selectedCalendar = new Calendar();
    private Map<String, Calendar> schemeDate;
    private MonthView monthView;
    private OnCalendarSelectListener onCalendarSelectListener;
    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarInterceptListener onCalendarInterceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedCalendar.setYear(shownYear);
        selectedCalendar.setMonth(shownMonth);
        selectedCalendar.setDay(today.get(java.util.Calendar.DAY_OF_MONTH));
        TypedArray array = context.obtainStyledAttributes(attrs, com.jaldatia.R.styleable.CalendarView);
        String monthViewClass = array.getString(com.jaldatia.R.styleable.CalendarView_month_view);
        array.recycle();
        if (monthViewClass != null) {
            try {
                monthView = (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("month_view " + monthViewClass, e);
            }
            monthView.calendarView = this;
            addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    int getShownYear() {
        return shownYear;
    }

    int getShownMonth() {
        return shownMonth;
    }

    Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    Map<String, Calendar> getSchemeDate() {
        return schemeDate;
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    /** Marks these days; the keys are the days' toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        this.schemeDate = schemeDate;
        if (monthView != null) {
            monthView.invalidate();
        }
    }

    /**
     * smoothScroll is ignored here and the month changes at once, whereas the library can animate
     * the page turn when it is true.
     */
    public void scrollToNext(boolean smoothScroll) {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    public void scrollToPre(boolean smoothScroll) {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        if (monthView != null) {
            monthView.invalidate();
        }
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
    }

    void onDayClick(Calendar day) {
        if (onCalendarInterceptListener != null && onCalendarInterceptListener.onCalendarIntercept(day)) {
            onCalendarInterceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        selectedCalendar = day;
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(day, true);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.onCalendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.onCalendarInterceptListener = listener;
    }

    public interface OnCalendarSelectListener {
        /** A day outside the range the calendar may show; never the case here, as it has no bounds. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        /** Whether the day may not be selected. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }
}
