/*
 * Book search screen, registered under a router path, that runs in one of two modes read from the
 * launching intent's type extra. In mode 1 it searches drift books by title, and clicking a row
 * opens the book info route with the row's isbn. In mode 2 it runs a fuzzy book search, and
 * clicking a row opens the first-drift route with the whole entity. A search starts from the
 * keyboard's search action or the toolbar search item, goes through the presenter and returns in
 * showSearchResult, which fills the adapter. A styled prompt opens an add-book dialog, accepting
 * at most one click per second.
 */
package com.jaldatia.module.driftbook;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.BindColor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookInfoAdapter2;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

@Route(path = "/activity/SearchDriftBookActivity")
public class SearchBookActivity extends AppBaseActivity implements SearchBookContract.SearchBookView {

    /**
     * These two color ints are filled by the generated ViewBinder and are used only to style the
     * add-book prompt.
     */
    @BindColor(R.color.colorPrimaryDark)
    int colorPrimaryDark;
    @BindColor(R.color.colorTextLight)
    int colorTextLight;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.change_stv)
    SuperTextView mChangeStv;
    @Bind(R.id.add_book_tv)
    TextView mAddBookTv;

    /**
     * The search box is not in this activity's layout; initView takes it from the toolbar.
     */
    private EditText searchEdit;
    private SearchBookContract.SearchBookPresenter presenter;
    private DriftBookInfoAdapter2 adapter;
    /**
     * The mode is set in initView. Any value other than 1 or 2, including the default 0, makes
     * search and row clicks do nothing, while the hint still reads as in mode 2.
     */
    private int searchType = 0;

    @Override
    protected void initView() {
        initBaseView();
        presenter = new SearchBookPresenterImpl(this);
        Toolbar toolbar = NavigationHelper.initToolbarHomeUp(this, true);

        // The search box must be the toolbar's second child; the cast fails if the toolbar layout
        // puts another view at index 1.
        searchEdit = (EditText) toolbar.getChildAt(1);

        // setElevation exists only from API 21, so older devices keep the toolbar's default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(1);
        }

        // 1-书籍搜索，2-图书发漂页面
        searchType = getIntent().getIntExtra("type", 0);
        // Mode 1 gets the general search hint, and every other mode gets the drift search hint.
        searchEdit.setHint(searchType == 1 ? "搜索图书" : "搜索想要发漂的图书");

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query. Returning false leaves the action
                // unconsumed, so the framework's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEdit.getText().toString().trim();
                    search(key);
                }

                return false;
            }
        });

        setupRecyclerView();

        // The prompt is built from two size-14 spans: a question in the light text color followed
        // by the add word in the dark primary color. The bound colors must already be set when
        // initView runs.
        mAddBookTv.setText(new SpanUtils()
                .append("没有我要的图书？")
                .setForegroundColor(colorTextLight)
                .setFontSize(14, true)
                .append("添加")
                .setForegroundColor(colorPrimaryDark)
                .setFontSize(14, true)
                .create());

        subscribeAddBookClick();
    }

    @SuppressLint("CheckResult")
    private void subscribeAddBookClick() {
        // throttleFirst passes the first click in each one-second window and drops the rest, so
        // rapid taps open only one dialog.
        RxView.clicks(mAddBookTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AddBookDialogs.showAddBookDialog(SearchBookActivity.this);
                    }
                });
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        // Up to 20 spare views of view type 0 are kept for reuse in this list's pool.
        RecyclerView.RecycledViewPool recycledViewPool = mRecyclerView
                .getRecycledViewPool();
        mRecyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 20);

        adapter = new DriftBookInfoAdapter2(R.layout.item_search_drift_book);

        mRecyclerView.setAdapter(adapter);

        // Item分割线
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except position 0 gets a 1 dp top offset, which serves as a divider.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = SizeUtils.dp2px(1);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Mode 1 passes only the isbn to the detail route, while mode 2 passes the entity
                // as a Serializable, so DriftBookInfoEntity must stay serializable for that route.
                DriftBookInfoEntity entity = (DriftBookInfoEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();

                if (searchType == 1) {
                    bundle.putString("isbn", entity.getIsbn());
                    NavigationHelper.navigateWithBundle("/activity/DriftBookInfoActivity", bundle);
                } else if (searchType == 2) {
                    bundle.putSerializable("DriftBookInfoEntity", entity);
                    NavigationHelper.navigateWithBundle("/activity/FirstDriftActivity", bundle);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_book;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_book, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar search item runs the same trimmed-key search as the keyboard action.
        if (item.getItemId() == R.id.search) {
            String key = searchEdit.getText().toString().trim();
            search(key);
        }

        return super.onOptionsItemSelected(item);
    }

    public void search(String key) {
        // A key that the isBlank check rejects ends here, without a request and without a loading
        // indicator.
        if (StringUtils2.isBlank(key)) {
            return;
        }

        Map<String, String> params;

        params = new HashMap<>(16);
        // Every search asks for page 1 with a page size of 999, so up to 999 matches arrive in one
        // page and there is no further paging.
        params.put("pageNow", String.valueOf(1));
        params.put("pageSize", "999");

        // Mode 1 sends the key as query to the title search, and mode 2 sends it as fuzzy to the
        // fuzzy search.
        if (searchType == 1) {
            params.put("query", key);
            presenter.searchByTitle(params);
        } else if (searchType == 2) {
            params.put("fuzzy", key);
            presenter.searchByFuzzy(params);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void showSearchResult(PageResult pageResult) {
        // The add-book prompt becomes visible after any delivered result, whether or not it is
        // empty.
        mAddBookTv.setVisibility(View.VISIBLE);

        List<DriftBookInfoEntity> list = pageResult.getList();

        // When the list is empty, the adapter is cleared, mChangeStv is hidden and a no-results
        // toast is shown instead of a list.
        if (CollectionUtils.isEmpty(list)) {
            adapter.setNewData(null);
            mChangeStv.setVisibility(View.GONE);
            showToast("没有搜索到相应图书");
            return;
        }

        // This pipeline runs synchronously on the calling thread. In mode 2 each entity's
        // thumbnail path is overwritten in place with its thumbnail URL. The collected list then
        // replaces the adapter data, and mChangeStv is shown because the list is non-empty at this
        // point.
        Observable.fromIterable(list)
                .map(new Function<DriftBookInfoEntity, DriftBookInfoEntity>() {
                    @Override
                    public DriftBookInfoEntity apply(DriftBookInfoEntity driftBookEntity) throws Exception {
                        if (searchType == 2) {
                            driftBookEntity.setThumbnailPath(driftBookEntity.getThumbnailUrl());
                        }

                        return driftBookEntity;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<DriftBookInfoEntity>>() {
                    @Override
                    public void accept(List<DriftBookInfoEntity> results) throws Exception {
                        adapter.setNewData(results);

                        mChangeStv.setVisibility(CollectionUtils.isNotEmpty(results) ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
