/*
 * Sets up a refreshable list screen whose adapter shows BookReviewDetailReplyAdapter rows below an
 * inflated header view. start launches it with a BookReviewDetailEntity in the intent, and
 * initView reads that entity back under the same key.
 */
package com.jaldatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.jaldatia.R;
import com.jaldatia.adapter.BookReviewDetailReplyAdapter;
import com.jaldatia.base.AbstractRefreshActivity;
import com.jaldatia.entity.BookReviewDetailEntity;

public class RecordMoneyActivity extends AbstractRefreshActivity {



    @Override
    protected int getLayoutId() {
        return R.layout.activity_dashangrecord;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        BookReviewDetailEntity bookdetail = (BookReviewDetailEntity) getIntent().getSerializableExtra("bookdetail");
        setAdapter(new BookReviewDetailReplyAdapter(R.layout.item_book_review_reply));
        // setHeaderAndEmpty(true) keeps the header visible together with the empty view when the
        // list has no rows.
        getAdapter().setHeaderAndEmpty(true);
        initHeaderView();

    }

    private void initHeaderView() {
        // Inflated with a null parent, so the header's root layout params are not taken from a
        // container.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_book_review_detail_head, null);

        getAdapter().addHeaderView(headerView);

    }
    /**
     * Use this to launch the screen. The entity goes in under "bookdetail", the key initView
     * reads.
     */
    public static void start(Context context, BookReviewDetailEntity bookDetail) {
        Intent intent = new Intent(context, RecordMoneyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookdetail",bookDetail);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
