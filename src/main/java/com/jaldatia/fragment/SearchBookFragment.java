/*
 * Lets the user pick a book to clock in on, either from a paged hot list or from a search popup.
 * The layout is loaded by the base class, and the base class's page counters are shared by both
 * modes. The "change" button advances the hot list page by page, while a SearchBookEvent switches
 * to search mode, sets the query and goes back to page 1. Both paths call loadData, and the
 * presenter answers through showHotSearch, which uses searchMode to decide whether to refill the
 * inline list or open the result popup. Choosing a book in either place opens the clock list
 * screen with this fragment's group circle id.
 */
package com.jaldatia.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.BindColor;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.adapter.SearchBookAdapter;
import com.jaldatia.adapter.SearchBookAdapter2;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.SearchBookContract;
import com.jaldatia.entity.SearchBookEntity;
import com.jaldatia.event.SearchBookEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.presenter.SearchBookPresenter;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.NavigationHelper;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能: 搜索打卡书
 */
public class SearchBookFragment extends BaseFragment implements SearchBookContract.View2 {

    /**
     * Becomes visible in showHotSearch once the server reports more items than the pages shown so
     * far, and is hidden again when no further page remains.
     */
    @Bind(R.id.change_hot_search_tv)
    TextView mChangeHotSearchTv;
    /**
     * 推荐热区打卡
     */
    private SearchBookAdapter hotSearchAdapter;

    /**
     * Created in initView; loadHotSearch uses it for every request, in both hot and search mode.
     */
    private SearchBookContract.Presenter presenter;

    /**
     * Read from the arguments in onCreate and forwarded unchanged to every clock list screen
     * opened here.
     */
    private String groupCircleId;
    /**
     * 为 true 时展示搜索结果弹窗，否则展示热门搜索
     */
    private boolean searchMode = false;

    @BindColor(R.color.colorPrimaryDark)
    int colorPrimaryDark;
    @BindColor(R.color.colorText)
    int colorText;

    @Bind(R.id.add_book_tv) TextView mAddBookTv;

    /**
     * 搜图书
     */
    private String query;

    public static SearchBookFragment newInstance(String groupCircleId) {
        Bundle args = new Bundle();
        args.putString("groupCircleId", groupCircleId);
        SearchBookFragment fragment = new SearchBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The arguments are read here, before initView, so groupCircleId is already set before any
     * item can be tapped.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupCircleId = bundle.getString("groupCircleId");
        }
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        presenter = new SearchBookPresenter(this);
        RecyclerView hotSearchRv = view.findViewById(R.id.hot_search_rv);
        hotSearchRv.setLayoutManager(new LinearLayoutManager(getContext()));
        hotSearchAdapter = new SearchBookAdapter(R.layout.item_hot_search);
        hotSearchRv.setAdapter(hotSearchAdapter);
        hotSearchRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = SizeUtils.dp2px(10);
            }
        });
        hotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchBookEntity item = (SearchBookEntity) adapter.getData().get(position);
                // The hot list always passes an empty clock id, so only the ISBN picks the book.
                openClockList(item.getBookIsbn(), "");
            }
        });


        mAddBookTv.setText(new SpanUtils()
                .append("没有我要的书，")
                .setForegroundColor(colorText)
                .append("添加")
                .setForegroundColor(colorPrimaryDark)
                .create());

        initClickListeners();
    }

    @SuppressLint("CheckResult") private void initClickListeners() {
        // throttleFirst lets through only the first click in each one-second window, so fast taps
        // do not skip several pages.
        RxView.clicks(mChangeHotSearchTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        //换一换
                        searchMode = false;
                        query = null;
                        setPageNow(getPageNow() + 1);
                        // The page size is set to 5 on each click. The visibility test in
                        // showHotSearch uses this size together with the page number.
                        setPageSize(5);
                        loadData();
                    }
                });
        RxView.clicks(mAddBookTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        AddBookDialogs.showAddBookDialogDk(getHostActivity());
                    }
                });
    }

    @Override
    protected void loadData() {
        loadHotSearch();
    }


    private void loadHotSearch() {
        Map<String, String> map = new HashMap<String, String>(16);
        map.put("pageNow", "" + getPageNow());
        map.put("pageSize", "" + getPageSize());
        // In hot mode query is null, so the map holds a null value under "query".
        map.put("query", query);
        presenter.searchBookClocks(map);
    }

    @Override
    public void showHotSearch(PageResult pageList) {
        // searchMode stays true until the change button resets it, so every response that arrives
        // before then opens a popup instead of refilling the hot list.
        if (searchMode) {
            showSearchResult(pageList);
        } else {
            hotSearchAdapter.setNewData(pageList.getList());
            // The button stays visible while items remain beyond the pages shown so far. With 12
            // items and a size of 5, page 2 covers 10 and keeps it visible, while page 3 covers 15
            // and hides it.
            if (pageList.getTotalCount() > getPageNow() * getPageSize()) {
                mChangeHotSearchTv.setVisibility(View.VISIBLE);
            } else {
                mChangeHotSearchTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResult(PageResult pageList) {
        List<SearchBookEntity> dataList = pageList.getList();
        // An empty result only shows a message; no popup is built.
        if (CollectionUtils.isEmpty(dataList)) {
            showMessage("很遗憾，没有查到该图书");
            return;
        }
        final EasyPopup popup =
                EasyPopup.create().setContentView(getContext(), R.layout.dialog_search_book_result)
                        .setFocusAndOutsideEnable(true)
                        .setBackgroundDimEnable(true).apply();
        RecyclerView resultRv = (RecyclerView) popup.findViewById(R.id.search_book_result_rv);
        resultRv.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        SearchBookAdapter2 adapter = new SearchBookAdapter2(R.layout.item_clock_book);
        resultRv.setAdapter(adapter);
        adapter.setNewData(dataList);
        // Anchored to the activity's decor view with zero offsets, so the popup is placed against
        // the whole window.
        popup.showAtAnchorView(getHostActivity().getWindow().getDecorView(), 0, 0, 0, 0);
        SuperTextView titleStv = (SuperTextView) popup.findViewById(R.id.title_stv);
        titleStv.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener() {
            @Override public void onClick(ImageView imageView) {
                popup.dismiss();
            }
        });
        resultRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A 1dp divider goes under every row except the last.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = SizeUtils.dp2px(1);
                }
            }
        });
        //事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchBookEntity item = (SearchBookEntity) adapter.getData().get(position);
                openClockList(item.getBookIsbn(), "");
                // The popup is dismissed after navigation starts, so it does not remain when the
                // user comes back.
                popup.dismiss();
            }
        });
    }


    /**
     * Both callers pass "" for clockId, so the screen is opened by ISBN and group circle alone.
     */
    private void openClockList(String isbn, String clockId) {
        Bundle bundle = new Bundle();
        bundle.putString("clockId", clockId);
        bundle.putString("isbn", isbn);
        bundle.putString("groupCircleId", groupCircleId);
        NavigationHelper.navigateWithBundle("/activity/ClockListActivity", bundle);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base class tears down the view, so no SearchBookEvent reaches the
        // fragment while its view is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 搜索打卡书
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(SearchBookEvent event) {
        // The page size is not reset here, so a search uses whatever size the base class or the
        // last change click left.
        searchMode = true;
        query = event.getSearchContent();
        setPageNow(1);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_book;
    }

}
