package com.jaldatia.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.fragment.CalendarClockRecordFragment;
import com.jaldatia.user.NavigationHelper;

/**
 * Hosts CalendarClockRecordFragment for the day in the "clockTime" extra (yyyy-MM-dd).
 */
@Route(path = "/activity/ClockCalendarRecordActivity")
public class ClockCalendarRecordActivity extends AppBaseActivity {

    @Override
    protected void initView() {
        String clockTime = getIntent().getStringExtra("clockTime");
        NavigationHelper.initToolbar(this, clockTime + " 打卡记录");
        addFragment(CalendarClockRecordFragment.newInstance(clockTime));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_host;
    }
}
