/*
 * Hosts a ReadClockFragment under a toolbar with a fixed title. The toolbar menu has a
 * clock_history item that opens the history screen.
 */
package com.jaldatia.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.fragment.ReadClockFragment;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/ReadClockActivity")
public class ReadClockActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_clock;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // NavigationHelper.initToolbar runs after the base initToolbar, so its setup is the one
        // applied last.
        initToolbar();
        NavigationHelper.initToolbar(this, "共读打卡");
        addFragment(ReadClockFragment.newInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_clock, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items pass straight to super; the history item navigates and is then passed to
        // super as well.
        if (item.getItemId() == R.id.clock_history) {
            NavigationHelper.navigate("/activity/HistoryClockActivity");
        }
        return super.onOptionsItemSelected(item);
    }
}
