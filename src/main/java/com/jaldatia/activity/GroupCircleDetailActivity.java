package com.jaldatia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.fragment.GroupCircleDetailFragment;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.user.NavigationHelper;

/**
 * Hosts GroupCircleDetailFragment for the reading group in the "groupCircleId" extra; the group's
 * theme titles the screen once the fragment has loaded it.
 */
@Route(path = "/activity/GroupCircleDetailActivity")
public class GroupCircleDetailActivity extends AppBaseActivity {

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "组圈");
        GroupCircleDetailFragment fragment = GroupCircleDetailFragment.newInstance(getIntent().getStringExtra("groupCircleId"));
        fragment.setCallback(new BaseFragment.FragmentCallback() {
            @Override
            public void onReady(Bundle bundle) {
                GroupCircleDetailEntity entity = (GroupCircleDetailEntity) bundle.getSerializable("GroupCircleDetailEntity");
                ((TextView) findViewById(R.id.toolbar_title)).setText(entity.getRingthemeTheme());
            }
        });
        addFragment(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_host;
    }
}
