/*
 * Shows the donor list by adding a DonaterFragment to the layout's fragment container and titling
 * the toolbar; this activity itself loads no data.
 */
package com.jaldatia.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.FragmentUtils;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.fragment.DonaterFragment;

@Route(path = "/activity/DonateListActivity")
public class DonaterListActivity extends AppBaseActivity {

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "打赏支持者");
        DonaterFragment fragment = DonaterFragment.newInstance();
        // The fragment goes into R.id.fragment_container, so activity_donater_list must contain a
        // view with that id.
        FragmentUtils.add(getSupportFragmentManager(),fragment,R.id.fragment_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_donater_list;
    }

    @Override
    protected void loadData() {

    }
}
