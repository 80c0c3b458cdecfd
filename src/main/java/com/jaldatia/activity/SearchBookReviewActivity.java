/*
 * Shows the book review search screen: sets the toolbar title and places a
 * SearchBookReviewFragment in fragment_container.
 */
package com.jaldatia.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.FragmentUtils;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.fragment.SearchBookReviewFragment;
import com.jaldatia.user.NavigationHelper;

/**
 * 搜索书评Activity
 */
@Route(path = "/activity/SearchBookReviewActivity")
public class SearchBookReviewActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_book_review;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        NavigationHelper.initToolbar(this, "搜索书评");
        // Adds a SearchBookReviewFragment instance unless one is already in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // When the activity is recreated, the fragment manager restores the earlier fragment
            // into the container, so the null check keeps a second copy from being stacked on it.
            FragmentUtils.add(getSupportFragmentManager(), SearchBookReviewFragment.newInstance(), R.id.fragment_container);
        }
    }

}
