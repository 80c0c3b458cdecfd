/*
 * Shows a month calendar of check-in records. initView creates the presenter and wires the
 * listeners, and loadData asks the presenter for the month held in currentMonth. The presenter
 * answers through showCalendar, which stores the entity, renders two count labels and marks each
 * record's date on the calendar. That stored entity is shared with the intercept listener, so days
 * without a record are blocked and only show a toast, while days with a record open the record
 * screen with a yyyy-MM-dd date. A month change, by swipe or by the throttled arrow buttons,
 * updates the title and currentMonth and then reloads.
 */
package com.jaldatia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.ClockCalendarContract;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.entity.ClockCalendarEntity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.presenter.ClockCalendarPresenter;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/activity/ClockCalendarActivity")
public class ClockCalendarActivity extends AppBaseActivity implements ClockCalendarContract.View2 {

    @Bind(R.id.day_num_tv)
    TextView mDayNumTv;
    @Bind(R.id.month_num_tv)
    TextView mMonthNumTv;
    @Bind(R.id.calendar_view)
    CalendarView mCalendarView;
    @Bind(R.id.next_month_iv)
    ImageView mNextMonthIv;
    @Bind(R.id.last_month_iv)
    ImageView mLastMonthIv;
    @Bind(R.id.current_month_tv)
    TextView mCurrentMonthTv;
    @BindColor(R.color.colorBackground)
    int colorBackground;
    @BindColor(R.color.colorPrimaryDark)
    int colorPrimaryDark;
    @BindColor(R.color.colorTextDark)
    int colorTextDark;
    /**
     * Set in initView, and loadData dereferences it, so initView has to run before any load.
     */
    private ClockCalendarContract.Presenter presenter;
    /**
     * Starts as the current month in yyyy-MM form, is replaced on every month change and is sent
     * as the createTime filter in loadData.
     */
    private String currentMonth = TimeUtils.date2String(new Date(),
            new SimpleDateFormat("yyyy-MM"));
    /**
     * Stays null until the first showCalendar, and while it is null hasClockRecord returns false,
     * so every day is intercepted.
     */
    private ClockCalendarEntity calendarEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_calendar;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        presenter = new ClockCalendarPresenter(this);

        initStatusBar();

        NavigationHelper.initToolbar(this, "打卡日历");

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (isClick) {

                    // Builds yyyy-MM-dd by adding a leading zero to a month or day below 10, e.g.
                    // month 3 and day 7 give "-03-07" after the year.
                    String clockTime = calendar.getYear() + (calendar.getMonth() < 10 ? "-0" : "-") +
                            calendar.getMonth() + (calendar.getDay() < 10 ? "-0" : "-")
                            + calendar.getDay();

                    Bundle bundle = new Bundle();
                    bundle.putString("clockTime", clockTime);
                    // Runs only for real clicks; programmatic selections with isClick false do not
                    // navigate.
                    NavigationHelper.navigateWithBundle("/activity/ClockCalendarRecordActivity", bundle);
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }
        });

        // The initial title comes from the calendar's own current month, before any month-change
        // callback fires.
        mCurrentMonthTv.setText(getMonthName(mCalendarView.getCurMonth()));


        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Only positive months are handled; the name lookup turns anything outside 1–12
                // into the unknown-month label.
                if (month > 0) {
                    mCurrentMonthTv.setText(getMonthName(month));

                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    // java.util.Calendar months are zero-based, so month 5 becomes index 4, and
                    // the day is pinned to 1 so the yyyy-MM result is always that month.
                    calendar.set(year, month - 1, 1);
                    currentMonth = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat("yyyy-MM"));
                    // Each month change reloads, and the reply replaces calendarEntity and the day
                    // marks.
                    loadData();
                }
            }
        });
        mCalendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Returning true blocks the day, so onCalendarSelect is not called for it; the
                // click goes to onCalendarInterceptClick instead.
                return !hasClockRecord(calendar);
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
                if (isClick) {
                    // The blocked day's millis are formatted as a full year-month-day date for the
                    // message.
                    showToast("您在" + TimeUtils.millis2String(calendar.getTimeInMillis(), new SimpleDateFormat("yyyy年MM月dd日")) + "无打卡记录");
                }
            }
        });

        // throttleFirst passes the first click and drops any further clicks within one second;
        // scrolling then fires onMonthChange, which reloads data.
        RxView.clicks(mNextMonthIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCalendarView.scrollToNext(true);
                    }
                });
        RxView.clicks(mLastMonthIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCalendarView.scrollToPre(true);
                    }
                });
    }

    /**
     * Scans the stored list linearly. Each item is a JSON string whose createTime is parsed as
     * yyyy-MM-dd, and its year, one-based month and day are compared with the given day. The
     * result is false for a null entity or an empty list.
     */
    private boolean hasClockRecord(Calendar calendar) {

        if (calendarEntity != null) {
            List<String> list = calendarEntity.getList();
            if (CollectionUtils.isNotEmpty(list)) {

                for (int i = 0; i < list.size(); i++) {
                    Date date = TimeUtils.string2Date(JSON.parseObject(list.get(i)).getString("createTime"),
                            new SimpleDateFormat("yyyy-MM-dd"));
                    java.util.Calendar data = java.util.Calendar.getInstance();
                    data.setTime(date);
                    // The +1 matches the library Calendar's one-based month against
                    // java.util.Calendar's zero-based MONTH.
                    boolean tag = calendar.getYear() == data.get(java.util.Calendar.YEAR)
                            && calendar.getMonth() == data.get(java.util.Calendar.MONTH) + 1
                            && calendar.getDay() == data.get(java.util.Calendar.DAY_OF_MONTH);
                    if (tag) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void loadData() {
        // The month filter is serialized to JSON and sent as a single string under the key
        // "bizParms", e.g. {"createTime":"yyyy-MM"}.
        Map<String, Object> bizParams = new HashMap<>(16);
        bizParams.put("createTime", currentMonth);
        Map<String, String> map = new HashMap<>(16);
        map.put("bizParms", JSON.toJSONString(bizParams));
        presenter.fetchClockCalendar(map);
    }

    @Override
    public void showCalendar(ClockCalendarEntity entity) {

        // Stored before rendering so the intercept listener checks days against the newest data.
        calendarEntity = entity;

        // Renders the count on its own line in 40 sp bold primary-dark text, with a 16 sp dark
        // caption below; an empty count leaves the label's previous text.
        if (StringUtils2.isNotEmpty(entity.getClockCntOfDay())) {
            mDayNumTv.setText(new SpanUtils()
                    .appendLine(entity.getClockCntOfDay())
                    .setForegroundColor(colorPrimaryDark)
                    .setBold()
                    .setFontSize(40, true)
                    .append("累计打卡/天")
                    .setFontSize(16, true)
                    .setForegroundColor(colorTextDark)
                    .create());
        }

        if (StringUtils2.isNotEmpty(entity.getClockCntOfMonth())) {
            mMonthNumTv.setText(new SpanUtils()
                    .appendLine(entity.getClockCntOfMonth())
                    .setForegroundColor(colorPrimaryDark)
                    .setBold()
                    .setFontSize(40, true)
                    .append("连续打卡/月")
                    .setFontSize(16, true)
                    .setForegroundColor(colorTextDark)
                    .create());
        }

        // When the list is empty, setSchemeDate is not called, so the calendar's existing marks
        // are left untouched.
        if (CollectionUtils.isNotEmpty(entity.getList())) {

            // Keyed by calendar.toString(), so several records on the same day collapse into one
            // mark whose text is the day number.
            Map<String, Calendar> map = new HashMap<>(16);
            for (String json : entity.getList()) {
                Date date = TimeUtils.string2Date(JSON.parseObject(json).getString("createTime"),
                        new SimpleDateFormat("yyyy-MM-dd"));
                java.util.Calendar data = java.util.Calendar.getInstance();
                data.setTime(date);
                Calendar calendar = createScheme(data.get(java.util.Calendar.YEAR),
                        data.get(java.util.Calendar.MONTH) + 1,
                        data.get(java.util.Calendar.DATE),
                        String.valueOf(data.get(java.util.Calendar.DATE)));

                map.put(calendar.toString(), calendar);
            }
            mCalendarView.setSchemeDate(map);


        }

    }

    /**
     * 设置日期以及日期描述文本
     */
    private Calendar createScheme(int year, int month, int day, String text) {
        // The month passed in is one-based, as the caller adds 1 to java.util.Calendar's MONTH.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Maps 1–12 to the Chinese month names and any other value to the unknown-month label.
     */
    private String getMonthName(int month) {
        String name;
        switch (month) {
            case 1:
                name = "一月";
                break;
            case 2:
                name = "二月";
                break;
            case 3:
                name = "三月";
                break;
            case 4:
                name = "四月";
                break;
            case 5:
                name = "五月";
                break;
            case 6:
                name = "六月";
                break;
            case 7:
                name = "七月";
                break;
            case 8:
                name = "八月";
                break;
            case 9:
                name = "九月";
                break;
            case 10:
                name = "十月";
                break;
            case 11:
                name = "十一月";
                break;
            case 12:
                name = "十二月";
                break;
            default:
                name = "未知月份";
                break;
        }
        return name;
    }
}
