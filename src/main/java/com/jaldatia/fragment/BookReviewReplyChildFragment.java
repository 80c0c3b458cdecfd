/*
 * Shows the paged follow-up replies under one top-level reply of a book review. Both ids come from
 * the host activity's intent rather than from the fragment arguments, which newInstance leaves
 * empty. Each loadData sends the two ids together with the base class's page counters to the
 * presenter, and the page it returns through showReplies goes to the base class's showPageData.
 */
package com.jaldatia.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.jaldatia.R;
import com.jaldatia.adapter.BookReviewReplyAdapter;
import com.jaldatia.lib.base.BaseListFragment;
import com.jaldatia.contract.BookReviewReplyFollowContract;
import com.jaldatia.entity.BookReviewReplyChildEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.presenter.BookReviewReplyFollowPresenter;

import java.util.HashMap;
import java.util.Map;

public class BookReviewReplyChildFragment extends BaseListFragment<BookReviewReplyChildEntity>
        implements BookReviewReplyFollowContract.View2 {
    /**
     * Created in initView and used by every loadData call.
     */
    private BookReviewReplyFollowContract.Presenter presenter;

    /**
     * 书评编号
     */
    private String bookReviewId;
    /**
     * 顶级回帖编号
     */
    private String topReplyId;

    public static BookReviewReplyChildFragment newInstance() {

        Bundle args = new Bundle();

        BookReviewReplyChildFragment fragment = new BookReviewReplyChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        presenter = new BookReviewReplyFollowPresenter(this);
        // Reads the host activity's intent, so the activity must have started with the
        // "bookReviewId" and "topReplyId" extras; a missing extra leaves the field null.
        Intent intent = getHostActivity().getIntent();
        bookReviewId = intent.getStringExtra("bookReviewId");
        topReplyId = intent.getStringExtra("topReplyId");
        setListAdapter(new BookReviewReplyAdapter(R.layout.item_book_review_reply_child));
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = SizeUtils.dp2px(1f);
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>(16);
        // These ids are fixed when initView runs; paging only changes pageNow and pageSize between
        // requests.
        map.put("bookReviewId", bookReviewId);
        map.put("topReplyId", topReplyId);
        map.put("pageNow", "" + getPageNow());
        map.put("pageSize", "" + getPageSize());
        presenter.fetchBookReviewReplyFollowList(map);
    }

    @Override
    public void showReplies(PageResult pageList) {
        // Both the rows and the total count come from the server page, so the base class can tell
        // whether more pages remain.
        showPageData(pageList.getList(), pageList.getTotalCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pull_to_refresh_and_load_more;
    }
}
