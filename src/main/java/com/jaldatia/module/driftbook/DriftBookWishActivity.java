/*
 * Shows the DriftBookWishFragment under a titled toolbar, with a white status bar and dark status
 * icons set through ImmersionBar. The ImmersionBar instance is kept in a field so onDestroy can
 * release it.
 */
package com.jaldatia.module.driftbook;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;

@Route(path = "/activity/DriftBookWishActivity")
public class DriftBookWishActivity extends AppBaseActivity {
    private ImmersionBar immersionBar;
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        NavigationHelper.initToolbar(this, "漂书心愿");
        immersionBar = ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.colorWhite);
        immersionBar.init();
        loadFragment(DriftBookWishFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drift_book_wish;
    }

    @Override
    protected void onDestroy() {
        // The field stays null if the activity ends before initData runs, hence the check.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }
}
