/*
 * Hosts a DriftBookListFragment picked by the integer "TYPE" extra, 0 when the extra is absent,
 * and titles the toolbar with the popular-books label for 0 or the newest-books label for any
 * other value.
 */
package com.jaldatia.module.driftbook;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/DriftBookInfoListActivity")
public class DriftBookInfoListActivity extends AppBaseActivity {
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        initStatusBar();
        // The same type value drives both the fragment and the title, so they always stay matched.
        int type = getIntent().getIntExtra("TYPE", 0);
        loadFragment(DriftBookListFragment.newInstance(type));

        NavigationHelper.initToolbar(this, type==0?"热门漂书":"最新漂书");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drift_book_info_list;
    }
}
