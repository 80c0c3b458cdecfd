package com.jaldatia.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.fragment.BookReviewReplyChildFragment;
import com.jaldatia.user.NavigationHelper;

/**
 * Hosts BookReviewReplyChildFragment, which reads "bookReviewId" and "topReplyId" from this
 * screen's intent; "replyNum" titles the screen.
 */
@Route(path = "/activity/BookReviewReplyChildActivity")
public class BookReviewReplyChildActivity extends AppBaseActivity {

    @Override
    protected void initView() {
        String replyNum = getIntent().getStringExtra("replyNum");
        NavigationHelper.initToolbar(this, replyNum == null ? "回复" : replyNum + "条回复");
        addFragment(BookReviewReplyChildFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_review_detail;
    }
}
