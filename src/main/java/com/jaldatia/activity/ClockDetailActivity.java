/*
 * Hosts the detail fragment for one check-in and offers sharing it. initView styles the status bar
 * and adds a ClockDetailFragment built from the "detailId" extra. It also registers a callback
 * that keeps the ClockDetailEntity the fragment hands back. The share menu item builds a ShareBean
 * from that entity, and if the callback has not fired yet the dialog opens with an empty bean.
 * onDestroy releases the immersion bar before calling the superclass.
 */
package com.jaldatia.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.entity.ClockDetailEntity;
import com.jaldatia.fragment.ClockDetailFragment;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.widget.ShareDialog;

@Route(path = "/activity/ClockDetailActivity")
public class ClockDetailActivity extends AppBaseActivity {

    private ImmersionBar immersionBar;
    private ClockDetailEntity detailEntity;

    @Override
    protected void initView() {
        //初始化沉浸式
        immersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true);
        // The chained settings take effect only when init is called.
        immersionBar.init();

        NavigationHelper.initToolbar(this, "打卡详情");
        ClockDetailFragment detailFragment = ClockDetailFragment.newInstance(getIntent().getStringExtra("detailId"));
        addFragment(detailFragment);
        detailFragment.setCallback(new BaseFragment.FragmentCallback() {
            @Override
            public void onReady(Bundle bundle) {
                // The fragment passes the entity serialized in the bundle under the key
                // "ClockDetailEntity"; until then detailEntity is null.
                detailEntity = (ClockDetailEntity) bundle.getSerializable("ClockDetailEntity");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clock_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            shareDetail();
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareDetail() {
        ShareDialog.ShareBean bean = new ShareDialog.ShareBean();
        if (detailEntity != null) {
            // The detail id fills the clockid query parameter of the shared link.
            bean.setTargetUrl(String.format("http://wap.readingclub.example/daka/detail?clockid=%s",detailEntity.getDetailId()));
            bean.setTitle(detailEntity.getUserName() + "读《" + detailEntity.getBookTitle() + "》的摘录与想法");
            bean.setContent(detailEntity.getHighlights());
            bean.setThumPicbUrl(detailEntity.getBookThumbnailPath());
        }
        // The dialog is shown even when detailEntity is null, with none of the bean's fields set.
        new ShareDialog(this, bean).show();
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        // Guards onDestroy running when initView never assigned the bar.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_detail;
    }

}
