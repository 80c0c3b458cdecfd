package com.jaldatia.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.tools.ActionDispatcher;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.BookReviewDetailEntity;
import com.jaldatia.fragment.BookReviewDetailFragment;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.widget.ShareDialog;

/**
 * Hosts BookReviewDetailFragment for the "bookReviewId" extra and shares the review the fragment
 * hands back.
 */
@Route(path = "/activity/BookReviewDetailActivity")
public class BookReviewDetailActivity extends AppBaseActivity {

    private BookReviewDetailEntity detailEntity;

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "书评详情");
        BookReviewDetailFragment detailFragment = BookReviewDetailFragment.newInstance(getIntent().getExtras());
        detailFragment.setCallback(new BaseFragment.FragmentCallback() {
            @Override
            public void onReady(Bundle bundle) {
                detailEntity = (BookReviewDetailEntity) bundle.getSerializable("BookReviewDetailEntity");
            }
        });
        addFragment(detailFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clock_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share && detailEntity != null) {
            String content = detailEntity.getContent() == null ? "" : detailEntity.getContent().replaceAll("\r|\n", "");
            ShareDialog.ShareBean bean = new ShareDialog.ShareBean();
            bean.setTitle(detailEntity.getPersonName() + "对《" + detailEntity.getBookTitle() + "》的书评");
            bean.setContent(content.length() > 70 ? content.substring(0, 70) : content);
            bean.setTargetUrl(ActionDispatcher.buildShareUrl("bookreview/" + detailEntity.getReviewId()));
            bean.setShareType("书评分享");
            bean.setThumPicbUrl(detailEntity.getBookCover());
            new ShareDialog(this, bean).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_review_detail;
    }
}
