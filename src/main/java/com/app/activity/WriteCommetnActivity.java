/*
 * Lets the user pick a book to review. It shows a paged, pull-to-refresh list of top books loaded
 * from the server, plus a search mode that posts a fuzzy query and shows the matches in a second
 * list. Clicking an item in either list opens a book details screen. When both the activityId and
 * activityName intent extras are non-empty, the variant screen that carries them is launched and
 * this activity finishes; otherwise the plain details screen opens. The adapters share the
 * topBooks and searchResults lists, which the network callbacks change before notifying them,
 * while pageNow and noMoreData carry the paging state between the pull callbacks and loadTopBooks.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.BookCommentAdapter;
import com.app.adapter.SelectableBookAdapter;
import com.app.dialog.DialogHelper;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.app.vo.HotBookListVO;
import com.database.bean.SearchBook;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.library.activity.BookDetailsActivityNew;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.AddBookDialogsWithExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers this activity under a route path so it can be opened by that path through the ARouter
 * library.
 */
@Route(path = "/activity/WriteCommetnActivity")
public class WriteCommetnActivity extends AppBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Set to this in initView and used as the Context for dialogs, adapters and toasts.
     */
    private WriteCommetnActivity activity;
    private RelativeLayout searchLayout, editSearchLayout;
    private RelativeLayout noResultLayout;
    private ClearEditText searchEdit;
    private TextView searchBookText, noBookText, noAddText;
    /**
     * Shared with bookAdapter; searchBooks clears and refills it, and the click handlers index
     * into it by list position.
     */
    private List<SearchBook.ListEntity> searchResults = new ArrayList<>();
    private BookCommentAdapter bookAdapter;
    private ListView searchBookList;//搜索结果列表
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    private String logTag = WriteCommetnActivity.class.getName();//将类名 作为logTag, 容易区分不同界面
    private PullToRefreshListView pullListView;// 上下拉刷新
    private ListView listView;
    /**
     * One-based page number sent to the top-book request: raised by one on pull-up, reset to 1 on
     * pull-down, and lowered by one after a failed request when it is above 1.
     */
    private int pageNow = 1;
    /**
     * Pages of top books accumulate here; only onPullDownToRefresh clears it.
     */
    private List<HotBookListVO.ListEntity> topBooks = new ArrayList<>();
    private SelectableBookAdapter topBookAdapter;
    /**
     * Becomes true when a top-book page comes back with zero items, and then onPullUpToRefresh
     * stops requesting pages.
     */
    private boolean noMoreData;
    /**
     * Both must be non-empty to choose the adapters and launch targets that carry the activity
     * extras.
     */
    private String activityName,activityId;

    @Override
    protected void initView(){
        // Keeps the keyboard hidden on open; the edit field is only revealed when rel_search is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        // This full-screen loader is closed by dismissLoading in the top-book callbacks.
        showLoading("努力加载中...",false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The extras must be read before initSearchViews and initPullListView, because both branch
        // on them.
        activityName = getIntent().getStringExtra("activityName");
        activityId = getIntent().getStringExtra("activityId");

        // One spinner is shared by searching and top-book paging, and each request's callbacks
        // dismiss it.
        progressDialog = DialogHelper.createSpinnerDialog(activity, "搜索中···", false); //创建自己的加载框的时候，加上参数。
        initTopBar();
        initSearchViews();
        initPullListView();
        // Must follow initPullListView, because the response handler uses topBookAdapter and
        // pullListView, which are created there.
        loadTopBooks();
        Spanned addHtml;
        // The two-argument fromHtml with a mode flag exists only from API 24 (N); older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            addHtml = Html.fromHtml("没有我要的图书,<font color='#1b74eb'>添加</font>", Html.FROM_HTML_MODE_LEGACY);
        } else {
            addHtml = Html.fromHtml("没有我要的图书,<font color='#1b74eb'>添加</font>");
        }
        // noAddText is looked up in initSearchViews, so this has to come after that call.
        noAddText.setText(addHtml);
    }

    private void initSearchViews() {
        searchLayout = (RelativeLayout) findViewById(R.id.rel_search);
        searchLayout.setOnClickListener(this);
        editSearchLayout = (RelativeLayout) findViewById(R.id.rel_edit_search);
        noResultLayout = (RelativeLayout) findViewById(R.id.rel_no);
        searchEdit = (ClearEditText) findViewById(R.id.edit_search);
        searchBookText = (TextView) findViewById(R.id.tv_search_book);
        noBookText = (TextView) findViewById(R.id.tv_no_book);
        noAddText = (TextView) findViewById(R.id.tv_no_add);
        searchBookText.setOnClickListener(this);
        noBookText.setOnClickListener(this);
        noAddText.setOnClickListener(this);
        searchBookList = (ListView) findViewById(R.id.search_book_listview);
        // With both extras present, a result opens BookDetailsActivityNew with the ISBN and extras
        // and closes this screen; otherwise BookDetailsActivity gets only the ISBN and this screen
        // stays underneath.
        if (!TextUtils.isEmpty(activityId)&&!TextUtils.isEmpty(activityName)){
            bookAdapter = new BookCommentAdapter(activity, searchResults,activityId,activityName);
            bookAdapter.setListener(new BookCommentAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BookDetailsActivityNew.launch(WriteCommetnActivity.this, searchResults.get(position).getIsbn(), activityId, activityName);
                    WriteCommetnActivity.this.finish();
                }
            });
        }else {
            bookAdapter = new BookCommentAdapter(activity, searchResults,"","");
            bookAdapter.setListener(new BookCommentAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BookDetailsActivity.launch(WriteCommetnActivity.this, searchResults.get(position).getIsbn());
                }
            });
        }
        searchBookList.setAdapter(bookAdapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tints the search label blue while the field has text and grey when it is empty;
                // typing one character turns it blue, and deleting it turns it grey again.
                if (s.length() > 0) {
                    searchBookText.setTextColor(Color.rgb(0x1b, 0x74, 0xbe));
                } else {
                    searchBookText.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
//                    隐藏软键盘
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // Completely empty text consumes the action silently, but whitespace-only text
                    // gets past this check and reaches the toast branch below, because its trimmed
                    // form equals "".
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        return true;
                    }
                    // These are the same steps as the tv_search_book click: show the spinner, send
                    // the trimmed query, hide the keyboard and swap the top-book list for the
                    // search list.
                    if (!searchEdit.getText().toString().trim().equals("")) {
                        progressDialog.show();
                        searchBooks(searchEdit.getText().toString().trim());
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        pullListView.setVisibility(View.GONE);
                        searchBookList.setVisibility(View.VISIBLE);

                    } else {
                        ToastUtil.showShort(activity, "请输入搜索条件");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets the title, hides the next button and makes the back area finish the activity.
     */
    private void initTopBar() {
        TextView titleView = (TextView) findViewById(R.id.top_bar_content);
        Button nextBtn = (Button) findViewById(R.id.top_bar_next);
        titleView.setText("写书评");
        nextBtn.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    protected void initData() {

    }

//    获取热书
    private void loadTopBooks() {
        // The request carries only the current page number.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNow", "" + pageNow);
        HttpHelper.postSigned(this, "http://app.bookclub.example/userCenter/API/v3/Book/getTopBook.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                // Only a non-null response is handled; dismissLoading runs before parsing, so the
                // full-screen loader closes whatever errcode comes back.
                if (response != null) {
                    String response1 = (String) response;

                    dismissLoading();
                    try {
                        Gson gson = new Gson();
                        HotBookListVO hotBookListVO = gson.fromJson(response1, HotBookListVO.class);
                        // An errcode of 0 means success, and the page is appended to topBooks. If
                        // page 3 returns 0 items, noMoreData turns true and later pull-ups only
                        // show a toast.
                        if (hotBookListVO.getErrcode() == 0) {
                            List<HotBookListVO.ListEntity> movies = hotBookListVO.getList();
                            topBooks.addAll(movies);
                            noMoreData = movies.size() == 0;
                            topBookAdapter.notifyDataSetChanged();
                            // The refresh indicator is ended on both the success and the errcode
                            // branch, so the pull gesture completes either way.
                            QYApplication.finishPullRefresh(pullListView, logTag);
                            progressDialog.dismiss();
                        } else {
                            QYApplication.finishPullRefresh(pullListView, logTag);
                            progressDialog.dismiss();
                            ToastUtil.showShort(WriteCommetnActivity.this, hotBookListVO.getErrmsg());
                        }
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, pageNow is stepped back so the next pull-up asks for the
                // same page again. A failure on page 3 leaves pageNow at 2, and the next pull-up
                // requests 3 again, while page 1 stays at 1.
                ToastUtil.showShort(WriteCommetnActivity.this, R.string.server_is_busy);
                if (pageNow > 1) {
                    pageNow -= 1;
                }
                QYApplication.finishPullRefresh(pullListView, logTag);
                progressDialog.dismiss();
                dismissLoading();
            }
        });
    }

    /**
     * 初始化上下拉刷新
     */
    public void initPullListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
        // This activity implements OnRefreshListener2, and its pull callbacks below drive the
        // paging.
        QYApplication.initPullRefreshShort(pullListView, this, false, true, logTag);
        // The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
        listView = pullListView.getRefreshableView();

        // Same branching as the search list: with both extras, a click opens the details variant
        // with the extras and finishes this screen.
        if (!TextUtils.isEmpty(activityName)&&!TextUtils.isEmpty(activityId)){
            topBookAdapter = new SelectableBookAdapter(topBooks, this,activityId,activityName);
            topBookAdapter.setOnItemClickListener(new SelectableBookAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads the ISBN through getISBN on the top-book entry at the clicked
                    // position.
                    BookDetailsActivityNew.launch(WriteCommetnActivity.this, topBooks.get(position).getISBN(), activityId, activityName);
                    WriteCommetnActivity.this.finish();
                }
            });
        }else {
            topBookAdapter = new SelectableBookAdapter(topBooks, this,"","");
            topBookAdapter.setOnItemClickListener(new SelectableBookAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BookDetailsActivity.launch(WriteCommetnActivity.this, topBooks.get(position).getISBN());
                }
            });
        }

// 给listview 设置适配器
        listView.setAdapter(topBookAdapter);
    }

//    搜索书籍
    private void searchBooks(String book) {
        HashMap<String, String> params = new HashMap<String, String>();
//        这里的fuzzy 要和后台一致
        params.put("fuzzy", book);
        // Search is a single request with page size 60, and no further pages are requested for it.
        params.put("pageSize", "60");
        HttpHelper.postSigned(activity, "http://app.bookclub.example/userCenter/API/v3/Book/getBookByFuzzy.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    String response1 = (String) response;
                    // The spinner is dismissed before parsing, so it closes even if parsing
                    // throws.
                    progressDialog.dismiss();
                    try {
                        Gson gson = new Gson();
                        SearchBook searchBook = gson.fromJson(response1, SearchBook.class);
                        if (searchBook.getErrcode() == 0) {
                            List<SearchBook.ListEntity> searchs = searchBook.getList();
                            // Each search replaces the previous results instead of appending to
                            // them.
                            searchResults.clear();
                            searchResults.addAll(searchs);
                            // With zero matches, the result layout is hidden and noBookText shows
                            // an add prompt; with matches, the layout with the add link is shown
                            // and noBookText is hidden. Both texts open the same add-book dialog
                            // in onClick.
                            if (searchResults.size() == 0) {
                                noResultLayout.setVisibility(View.GONE);
                                noBookText.setVisibility(View.VISIBLE);
                                noBookText.setText(Html.fromHtml("没有找到图书，去<font color='#FFD700'>添加</font>图书"));
                            } else {
                                noResultLayout.setVisibility(View.VISIBLE);
                                noAddText.setText(Html.fromHtml("没有我要的图书,<font color='#1b74eb'>添加</font>"));
                                noBookText.setVisibility(View.GONE);
                            }
                            // The adapter is notified only after the shared list has been
                            // refilled.
                            bookAdapter.notifyDataSetChanged();
                        } else {
                            // A non-zero errcode shows the server's message and leaves the earlier
                            // results in place.
                            ToastUtil.showShort(activity, searchBook.getErrmsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, the spinner closes and a centered toast appears; the
                // result list stays unchanged.
                progressDialog.dismiss();
                ToastUtil.show(activity, R.string.server_is_busy, Gravity.CENTER);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_commetn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_search:
                // Tapping the search bar swaps in the editable search layout and asks for the
                // keyboard.
                searchLayout.setVisibility(View.GONE);
                editSearchLayout.setVisibility(View.VISIBLE);
                inputMethodManager.showSoftInput(searchEdit, 0);
                break;
            case R.id.tv_search_book:
                if (!searchEdit.getText().toString().trim().equals("")) {
                    progressDialog.show();
                    searchBooks(searchEdit.getText().toString().trim());
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    pullListView.setVisibility(View.GONE);
                    searchBookList.setVisibility(View.VISIBLE);

                } else {
                    ToastUtil.showShort(activity, "请输入搜索条件");
                }
                break;
            // Both no-book texts open the add-book dialog, and the variant that takes the extras
            // is chosen when both are non-empty.
            case R.id.tv_no_book:
                if (!TextUtils.isEmpty(activityName)&&!TextUtils.isEmpty(activityId)) {
                    AddBookDialogsWithExtras.showAddBookDialogWithActivity(WriteCommetnActivity.this, activityId, activityName);
                } else {
                    AddBookDialogs.showAddBookDialog(WriteCommetnActivity.this);
                }
                break;
            case R.id.tv_no_add:
                if (!TextUtils.isEmpty(activityName)&&!TextUtils.isEmpty(activityId)) {
                    AddBookDialogsWithExtras.showAddBookDialogWithActivity(WriteCommetnActivity.this, activityId, activityName);
                } else {
                    AddBookDialogs.showAddBookDialog(WriteCommetnActivity.this);
                }
                break;
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView>
                                            refreshView) {
        // Pull-down drops all loaded pages and reloads from page 1; noMoreData is reset by the
        // next successful response according to that page's size.
        topBooks.clear();
        pageNow = 1;
        loadTopBooks();
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView>
                                          refreshView) {
        // When more data may exist, the page number advances and the next page is requested;
        // otherwise the refresh indicator is ended and a toast says there is nothing more to show.
        if (!noMoreData) {
            pageNow += 1;
            //这里是上拉加载的方法
            loadTopBooks();
            noMoreData=false;
        } else {
            QYApplication.finishPullRefresh(pullListView, logTag);
            Toast.makeText(this, "没有可以显示的数据", Toast.LENGTH_SHORT).show();
        }
    }
}
