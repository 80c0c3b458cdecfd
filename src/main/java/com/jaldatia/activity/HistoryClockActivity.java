package com.jaldatia.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.fragment.HistoryClockFragment;
import com.jaldatia.user.NavigationHelper;

/**
 * Hosts HistoryClockFragment: my clock-ins, in reading groups and personal.
 */
@Route(path = "/activity/HistoryClockActivity")
public class HistoryClockActivity extends AppBaseActivity {

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "历史打卡");
        addFragment(HistoryClockFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_host;
    }
}
