/*
 * Looks up book reviews by a number the user types and shows the matches as a paged list. The
 * search starts from either the keyboard's search action or a throttled tap on the search button;
 * both go through submitSearch, which rejects empty input, stores the keyword and calls refresh.
 * loadData does nothing until a keyword exists, then requests pages of 10 from the presenter,
 * whose result arrives in showBookReviews. Tapping a result opens that review's detail screen by
 * its review id.
 */
package com.jaldatia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.adapter.BookReviewDetailAdapter;
import com.jaldatia.lib.base.BaseListFragment;
import com.jaldatia.contract.BookReviewContract;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.presenter.BookReviewPresenter;
import com.jaldatia.user.NavigationHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchBookReviewFragment extends BaseListFragment<BookReviewEntity>
        implements BookReviewContract.View2 {
    private BookReviewContract.Presenter presenter;

    /**
     * Null until the first non-empty submit; loadData uses it as the gate for sending any request.
     */
    private String keyword;

    /**
     * 软键盘管理
     */
    private InputMethodManager inputMethodManager;
    @Bind(R.id.input_et) EditText mInputEt;
    @Bind(R.id.search_tv) TextView mSearchTv;

    public static SearchBookReviewFragment newInstance() {

        Bundle args = new Bundle();

        SearchBookReviewFragment fragment = new SearchBookReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        presenter = new BookReviewPresenter(this);
        setAdapter(new BookReviewDetailAdapter(R.layout.item_book_review_list), false);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = SizeUtils.dp2px(1f);
            }
        });

        getListAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BookReviewEntity item = (BookReviewEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("bookReviewId", item.getReviewId());
                NavigationHelper.navigateWithBundle(
                        "/activity/BookReviewDetailActivity", bundle);
            }
        });

        //回车事件
        inputMethodManager =
                (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a search; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 收起键盘
                    inputMethodManager.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
                    submitSearch();
                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling still runs after the search.
                return false;
            }
        });

        initSearchButton();
    }

    @SuppressLint("CheckResult") private void initSearchButton() {
        // throttleFirst keeps only the first tap in each second, so rapid taps start one search
        // rather than several.
        RxView.clicks(mSearchTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        submitSearch();
                    }
                });
    }

    /**
     * 提交搜索
     */
    private void submitSearch() {
        String reviewNum = mInputEt.getText().toString();
        // Blank input shows a message and leaves the previous keyword and list as they were.
        if (StringUtils2.isEmpty(reviewNum)) {
            showMessage("书评编号不能为空");
            return;
        }
        // keyword is set before refresh so the reload it starts sends the new text.
        keyword = reviewNum;
        refresh();
    }

    @Override
    protected void loadData() {
        // Any load before the first valid submit returns here without sending a request, so the
        // list starts empty.
        if (StringUtils2.isEmpty(keyword)) {
            return;
        }
        // Forced to 10 on every load, so the page size stays at 10 whatever size was set before.
        setPageSize(10);
        Map<String, String> map = new HashMap<String, String>(16);
        // The typed text is sent under "num", next to the page counters.
        map.put("num", keyword);
        map.put("pageNow", "" + getPageNow());
        map.put("pageSize", "" + getPageSize());
        presenter.loadBookReviews(map);
    }

    @Override
    public void showBookReviews(PageResult pageList) {
        // Passing the total count lets the base class decide whether another page can be loaded.
        showPageData(pageList.getList(), pageList.getTotalCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_book_review;
    }
}
