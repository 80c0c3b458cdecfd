/*
 * Hosts MyDriftBookFragment under a toolbar and gives it a white status bar with dark icons
 * through ImmersionBar. The fragment does the loading, so loadData is empty.
 */
package com.jaldatia.module.driftbook;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/MyDriftBookActivity")
public class MyDriftBookActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_drift_book;
    }

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "我的漂书");
        setContentFragment(MyDriftBookFragment.newInstance());
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                    .statusBarColor(R.color.colorWhite)
                    .statusBarDarkFont(true)
                    .init();
    }

    /**
     * Kept so that onDestroy can release the ImmersionBar set up in initView. It stays null if
     * initView never ran, which the null check in onDestroy allows for.
     */
    private ImmersionBar immersionBar;

    @Override
    protected void onDestroy() {
        if (immersionBar != null)
            immersionBar.destroy();
        super.onDestroy();
    }

    @Override
    protected void loadData() {

    }


}
