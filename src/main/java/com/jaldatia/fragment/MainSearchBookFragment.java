/*
 * Shows a search landing screen with a row of three shortcut labels and two short lists, a book
 * review list and a clock list, each showing three rows per page. initView builds the labels and
 * the two header titles, sets up both RecyclerViews, then asks one BookReviewPresenter3 for page 1
 * of each list. A tap on a header's right text reloads that list at its next page. The presenter
 * answers through showBookReviews and showHotBookClocks, which fill the adapters. Labels and list
 * rows open other screens through NavigationHelper, passing extras in a Bundle.
 */
package com.jaldatia.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.fastjson.JSON;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.jaldatia.R;
import com.jaldatia.adapter.BookReviewAdapter;
import com.jaldatia.adapter.ClockHotBookAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.BookReviewContract;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.presenter.BookReviewPresenter3;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

public class MainSearchBookFragment extends BaseFragment implements BookReviewContract.IView {


    /**
     * initView reads these three colors, so the binder must set them before it runs.
     * colorTextLight colors the category labels, and the other two color the two halves of each
     * header title.
     */
    @BindColor(R.color.colorTextLight)
    int colorTextLight;
    @BindColor(R.color.colorTextDark)
    int colorTextDark;
    @BindColor(R.color.colorPrimaryDark)
    int colorPrimaryDark;


    @Bind(R.id.search_category_fl)
    FlexboxLayout mSearchCategoryFl;

    @Bind(R.id.book_review_stv)
    SuperTextView mBookReviewStv;
    @Bind(R.id.book_review_rv)
    RecyclerView mBookReviewRv;
    @Bind(R.id.clock_stv)
    SuperTextView mClockStv;
    @Bind(R.id.clock_rv)
    RecyclerView mClockRv;

    /**
     * Created in initView. Both list requests go through this one presenter, which answers through
     * the IView methods below.
     */
    private BookReviewContract.Presenter presenter;

    private BookReviewAdapter bookReviewAdapter;
    private ClockHotBookAdapter clockAdapter;


    /**
     * Page numbers start at 1 and go back to 1 when a list runs past its last page. Each header
     * tap moves that list one page forward, and the two counters are independent.
     */
    private int bookReviewPage = 1;
    private int clockPage = 1;


    /**
     * One label is built per entry. The array index, not the text, picks the click target in
     * initView, so reordering the entries changes where each label leads.
     */
    private String[] categoryTexts = new String[]{"五分钟阅读一本书", "获奖书评", "看书评领红包"};


    public static MainSearchBookFragment newInstance() {
        Bundle args = new Bundle();
        MainSearchBookFragment fragment = new MainSearchBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_search_book;
    }

    /**
     * Left empty because initView starts both requests itself through loadAllData.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View view) {
        // The loading state raised here is cleared only in showBookReviews; showHotBookClocks
        // never hides it.
        showLoading();
        presenter = new BookReviewPresenter3(this);
        for (int i = 0; i < categoryTexts.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(categoryTexts[i]);
            textView.setTextSize(12);
            textView.setTextColor(colorTextLight);
            textView.setBackgroundResource(R.drawable.bg_solid_ffffff_border_dddddd_corners_3);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // 10dp in pixels sets the right and bottom margins so wrapped labels keep apart. The
            // vertical padding is the integer half, e.g. 15px gives 7px.
            int m_10 = SizeUtils.dp2px(10f);
            layoutParams.rightMargin = m_10;
            layoutParams.bottomMargin = m_10;
            textView.setLayoutParams(layoutParams);
            textView.setPadding(m_10, m_10 / 2, m_10, m_10 / 2);
            mSearchCategoryFl.addView(textView);
            // Copied into a final local so each anonymous listener keeps its own position.
            // Positions 0 and 2 open the web screen with a url extra, and position 1 opens the
            // winning comment screen.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (index == 0) {
                        bundle.putString("url", "http://wap.readingapp.example/review/five");
                        NavigationHelper.navigateWithBundle("/activity/WebOldActivity", bundle);
                    } else if (index == 1) {
                        bundle.putString("bookActivityId", "");
                        NavigationHelper.navigateWithBundle("/activity/WinningBookCommentActivity", bundle);
                    } else if (index == 2) {
                        bundle.putString("url", "http://wap.readingapp.example/book/reviewlist?type=redBag");
                        NavigationHelper.navigateWithBundle("/activity/WebOldActivity", bundle);
                    }
                }
            });

        }

        // Each header title is built from two 14dp spans: a common prefix in colorTextDark and a
        // list-specific suffix in colorPrimaryDark.
        mBookReviewStv.setLeftString(new SpanUtils()
                .append("热门搜索").setFontSize(14, true).setForegroundColor(colorTextDark)
                .append(" • 书评").setFontSize(14, true).setForegroundColor(colorPrimaryDark)
                .create()
        );
        mClockStv.setLeftString(new SpanUtils()
                .append("热门搜索").setFontSize(14, true).setForegroundColor(colorTextDark)
                .append(" • 共读打卡").setFontSize(14, true).setForegroundColor(colorPrimaryDark)
                .create()
        );

        // The counter is raised before the reload, so the first tap requests page 2. An empty
        // answer for that page is handled in showBookReviews.
        mBookReviewStv.setRightTvClickListener(new SuperTextView.OnRightTvClickListener() {
            @Override
            public void onClick() {
                bookReviewPage++;
                loadBookReviews();

            }
        });
        mClockStv.setRightTvClickListener(new SuperTextView.OnRightTvClickListener() {
            @Override
            public void onClick() {
                clockPage++;
                loadClocks();

            }
        });

        // Both adapters must exist before loadAllData, because the presenter's answers write into
        // them.
        initBookReviewList();
        initClockList();
        loadAllData();
    }


    private void initBookReviewList() {
        mBookReviewRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fixed size tells RecyclerView that changes to the adapter content do not change the
        // view's own size, so it can skip relayout of itself. The pool below keeps up to ten spare
        // rows of view type 0.
        mBookReviewRv.setHasFixedSize(true);
        mBookReviewRv.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // Turns off nested scrolling, so this list takes no part in nested scrolling with an
        // enclosing scrolling parent.
        mBookReviewRv.setNestedScrollingEnabled(false);
        bookReviewAdapter = new BookReviewAdapter(R.layout.item_main_search_book_review);
        mBookReviewRv.setAdapter(bookReviewAdapter);

        mBookReviewRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A 1dp bottom gap is added unless parent.getChildAdapterPosition(view) equals the last adapter index.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = SizeUtils.dp2px(1f);
                }
            }
        });

        bookReviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows come from the adapter's current data, so position indexes the page on
                // screen. The row's review id goes to the detail screen as the bookReviewId extra.
                BookReviewEntity entity = (BookReviewEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("bookReviewId", entity.getReviewId());
                NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle);
            }
        });


    }

    private void initClockList() {
        mClockRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mClockRv.setHasFixedSize(true);
        mClockRv.getRecycledViewPool().setMaxRecycledViews(0, 10);
        mClockRv.setNestedScrollingEnabled(false);
        clockAdapter = new ClockHotBookAdapter(R.layout.item_clock_book);
        mClockRv.setAdapter(clockAdapter);

        mClockRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With three rows, positions 0 and 1 get the 1dp gap and position 2 gets none, so
                // no divider trails the last row.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = SizeUtils.dp2px(1f);
                }
            }
        });

        clockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's ISBN is passed to the clock list screen as the isbn extra.
                ClockHotBookEntity entity = (ClockHotBookEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("isbn", entity.getBookIsbn());
                NavigationHelper.navigateWithBundle("/activity/ClockListActivity", bundle);
            }
        });

    }

    private void loadAllData() {
        loadBookReviews();
        loadClocks();
    }

    private void loadBookReviews() {
        // The filter values are serialized to a JSON string and sent as the single bizParms entry.
        // For example, page 2 sends pageNow "2", pageSize "3" and bizParms
        // {"queryBookReviewStyle":"hotview"}.
        Map<String, String> bizParms = new HashMap<>(16);
        bizParms.put("queryBookReviewStyle", "hotview");

        Map<String, String> map = new HashMap<>(16);
        map.put("pageNow", String.valueOf(bookReviewPage));
        map.put("pageSize", "3");
        map.put("bizParms", JSON.toJSONString(bizParms));
        presenter.loadBookReviews(map);
    }

    private void loadClocks() {
        // Unlike the review request, this one carries no bizParms, only the page number and a page
        // size of 3.
        Map<String, String> map = new HashMap<>(16);

        map.put("pageNow", String.valueOf(clockPage));
        map.put("pageSize", "3");
        presenter.loadHotBookClocks(map);
    }

    @Override
    public void showBookReviews(PageResult pageResult) {
        // A null or empty answer for a page past 1 triggers a request for page 1 and an early
        // return. The adapter and the loading state stay as they are until that answer arrives. An
        // empty page 1 is not retried and is shown as an empty list. Example: page 3 comes back
        // empty, the counter becomes 1, and page 1 replaces the list.
        if (bookReviewPage > 1 && (pageResult.getList() == null || pageResult.getList().isEmpty())) {
            bookReviewPage = 1;
            loadBookReviews();
            return;
        }
        bookReviewAdapter.setNewData(pageResult.getList());
        hideLoading();
    }

    @Override
    public void showHotBookClocks(PageResult pageResult) {
        if (clockPage > 1 && (pageResult.getList() == null || pageResult.getList().isEmpty())) {
            clockPage = 1;
            loadClocks();
            return;
        }
        // Replaces the whole list with this page's rows and, unlike showBookReviews, leaves the
        // loading state as it is.
        clockAdapter.setNewData(pageResult.getList());
    }
}
