/*
 * Shows the check-ins for one book. initView reads the isbn, clockId, creator and groupCircleId
 * extras and passes them to a ClockListFragment. It also keeps the ClockOfBookInfoEntity that the
 * fragment returns through its callback. The share item opens a ShareDialog with the book's title,
 * thumbnail and a link built from its ISBN and clock id. It does nothing until that entity has
 * arrived.
 */
package com.jaldatia.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.entity.ClockOfBookInfoEntity;
import com.jaldatia.fragment.ClockListFragment;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.widget.ShareDialog;

@Route(path = "/activity/ClockListActivity")
public class ClockListActivity extends AppBaseActivity {

    private ClockOfBookInfoEntity bookInfo;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String bookIsbn = intent.getStringExtra("isbn");
        String clockId = intent.getStringExtra("clockId");
        String creator = intent.getStringExtra("creator");
        String groupCircleId = intent.getStringExtra("groupCircleId");
        initStatusBar();
        Toolbar toolbar = NavigationHelper.initToolbar(this, "图书打卡详情");
        // initToolbar may return null, and setElevation exists only from API 21, hence both
        // checks.
        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(1.0f);
            }
        }

        ClockListFragment clockFragment = ClockListFragment.newInstance(bookIsbn, clockId, creator, groupCircleId);
        addFragment(clockFragment);

        clockFragment.setCallback(new BaseFragment.FragmentCallback() {
            @Override
            public void onReady(Bundle bundle) {
                // Until the fragment reports ready, bookInfo stays null and sharing is skipped.
                bookInfo = (ClockOfBookInfoEntity) bundle.getSerializable("ClockOfBookInfoEntity");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clock_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both conditions are needed: a share tap before the book info arrives falls through to
        // the superclass without a dialog.
        if (item.getItemId() == R.id.share && bookInfo != null) {
            ShareDialog.ShareBean bean = new ShareDialog.ShareBean();
            bean.setThumPicbUrl(bookInfo.getBookThumbnailPath());

            bean.setTitle("《" + bookInfo.getBookTitle() + "》");
            bean.setContent("这本书还不错，一起来读吧！");
            // The first %s is the ISBN and the second is the clock id.
            bean.setTargetUrl(String.format("http://wap.readingclub.example/daka/bkdetail?isbn=%s&clockid=%s",bookInfo.getBookIsbn(),bookInfo.getClockId()));
            new ShareDialog(this, bean).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_list;
    }

}
