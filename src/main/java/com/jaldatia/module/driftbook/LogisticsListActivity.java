/*
 * Hosts the logistics list for one direction. initView reads the int extra type, passes it to
 * LogisticsListFragment.newInstance and picks the toolbar title from it. The fragment does all
 * loading, so loadData is empty.
 */
package com.jaldatia.module.driftbook;

import android.os.Build;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/LogisticsListActivity")
public class LogisticsListActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics_list;
    }

    @Override
    protected void initView() {
        setupBaseView();
        int type = getIntent().getIntExtra("type", 0);
        setContentFragment(LogisticsListFragment.newInstance(type));
        // Only type 0 gets the first title; any other value, including the default when the extra
        // is missing, gets the second.
        Toolbar toolbar = NavigationHelper.initToolbar(this, type == 0 ? "发漂物流" : "接漂物流");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(1);
        }

    }

    @Override
    protected void loadData() {
    }
}
