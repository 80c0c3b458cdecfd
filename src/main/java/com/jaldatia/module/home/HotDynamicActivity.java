/*
 * Hosts HotDynamicFragment under a titled toolbar and is reachable through the router path on the
 * class.
 */
package com.jaldatia.module.home;

import android.os.Build;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/HotDynamicActivity")
public class HotDynamicActivity extends AppBaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_dynamic;
    }

    @Override
    protected void initView() {
        initStatusBar();
        Toolbar toolbar = NavigationHelper.initToolbar(this, "热门动态");
        // setElevation exists only from API 21, so older devices keep the toolbar without
        // elevation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(1);
        }

        loadFragment(HotDynamicFragment.newInstance());
    }

    @Override
    protected void initListeners() {

    }
}
