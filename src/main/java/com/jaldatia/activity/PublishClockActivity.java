/*
 * Hosts a PublishClockFragment built from the isbn, clockId and groupCircleId string extras of the
 * launching intent. The screen has a white status bar with dark text, which is released in
 * onDestroy.
 */
package com.jaldatia.activity;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.fragment.PublishClockFragment;

@Route(path = "/activity/PublishClockActivity")
public class PublishClockActivity extends AppBaseActivity {
    private ImmersionBar immersionBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_clock;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true);
        immersionBar.init();

        Intent intent = getIntent();
        // A missing extra reaches the fragment as null, because getStringExtra returns null for
        // absent keys.
        addFragment(PublishClockFragment.newInstance(intent.getStringExtra("isbn"),
                intent.getStringExtra("clockId"),
                intent.getStringExtra("groupCircleId")));
    }

    @Override
    protected void onDestroy() {
        // The status bar is released before super.onDestroy runs.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

}
