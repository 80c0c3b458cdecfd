/*
 * Shows one of several book lists, chosen by the "names" intent extra: random new books,
 * top-reviewed recommendations, second-hand books filtered by uploader, current reader or search
 * text, borrow history, or a friend's shelf passed as "name_id". onCreate builds a BookListAdapter
 * over the list field for that mode and starts the matching loader. Each loader posts a signed
 * request, appends the parsed page to its list and refreshes the adapter. Pull-down clears the
 * list and reloads page 1, and pull-up advances pageNow unless the last page came back empty. A
 * "myoldbook" broadcast clears the second-hand list and reloads it from page 1.
 */
package com.library.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.adapter.BookListAdapter;
import com.app.dialog.DialogHelper;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.NewBookListRandom;
import com.database.bean.HistoryOldBook;
import com.database.bean.OldBookList;
import com.database.bean.RecommendedBook;
import com.database.bean.RecommendedBookDataSup;
import com.google.gson.Gson;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Both pull callbacks set showDialog to false, so every load after the first gesture runs without
 * the spinner in the loaders that check it.
 */
public class NewBookActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView refreshListView;
    private BookListAdapter adapter;
    private TextView titleView;
    /**
     * The adapter receives only one of these four lists, chosen by bookType in initViews, so the
     * other three stay empty for the life of the activity.
     */
    private List<NewBookListRandom.BooksEntity> randomBooks = new ArrayList<>();
    private List<OldBookList.ListEntity> oldBooks = new ArrayList<>();
    private List<HistoryOldBook.ListEntity> historyBooks = new ArrayList<>();
    private List<RecommendedBook.ListEntity> recommendedBooks = new ArrayList<>();
    /**
     * This is the 1-based page sent as pageNow. Every fresh load resets it to 1 and a pull-up
     * increments it.
     */
    private int pageNow = 1;
    private String tag = NewBookActivity.class.getName();
    private EditText searchEdit;
    /**
     * This is the raw "names" extra, and every mode branch in this class compares against it.
     */
    private String bookType;
    /**
     * sharerId is set only for the name_id form in onCreate and is sent as uploaderId when
     * shareName is "好友书吧".
     */
    private String sharerId;
    private ProgressDialog progressDialog;
    private NewBookReceiver receiver;
    private TextView emptyView;
    /**
     * loadOldBooks and loadHistoryBooks show and dismiss the spinner only while this is true.
     * loadRandomBooks shows it regardless.
     */
    private boolean showDialog = true;
    /**
     * shareName starts as "" so the shareName checks in loadOldBooks fail for every fixed mode.
     */
    private String shareName = "";
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_book);
        // The soft keyboard stays hidden on entry even though the search field may be visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        QYApplication.emptyText = "新书";
        bookType = getIntent().getStringExtra("names");
        progressDialog = DialogHelper.createSpinnerDialog(this, "加载中···", false);
        // Both init calls must run before any loader, because the loaders use titleView, adapter,
        // searchEdit and emptyView.
        initTopBar();
        initViews();
        titleView.setText(bookType);
        // With no network no loader runs, but the receiver and the cancel listener below are still
        // set up.
        if (NetUtil.checkNetwork(this)) {
            if (bookType.equals("新书")) {
                titleView.setText("最新图书");
                loadRandomBooks();
            } else if (bookType.equals("推荐书籍")) {
                loadRecommendedBooks();
            } else if (bookType.equals("淘书")) {
                loadOldBooks();
            } else if (bookType.equals("我的书")) {
                loadOldBooks();
            } else if (bookType.equals("在借图书")) {
                loadOldBooks();
            } else if (bookType.equals("借阅历史")) {
                loadHistoryBooks();
            } else {
                // Any other value is read as "name_id". The first underscore-separated part
                // becomes the title and shareName, and the second becomes sharerId. For example,
                // "好友书吧_42" gives shareName "好友书吧" and sharerId "42".
                String[] strs = bookType.split("_");
                shareName = strs[0];
                sharerId = strs[1];
                titleView.setText(shareName);
                loadOldBooks();
            }
        } else {
            ToastUtil.show(this, "无法连接到网络，请检查网络设置", Toast.LENGTH_SHORT);
        }
        registerNewBookReceiver();
        // Cancelling the spinner calls HttpHelper.cancelAll with this activity, the same context
        // every loader passes to postSigned.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpHelper.cancelAll(NewBookActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate on every path, so this unregister always has a
        // matching registration.
        unregisterReceiver(receiver);
    }

    private void registerNewBookReceiver() {
        receiver = new NewBookReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("myoldbook");
        registerReceiver(receiver, filter);
    }

    /**
     * The response cached for the current user is shown first, if one exists, and then a fresh
     * request for page pageNow runs. On page 1 that response clears this list and replaces the
     * cache.
     */
    private void loadRecommendedBooks() {
        List<RecommendedBookDataSup> recommendedBookDataSups = DataSupport.where("persionId=?", QYApplication.getCurrentUserId()).find(RecommendedBookDataSup.class);
        if (recommendedBookDataSups.size() != 0) {
            Gson gson = new Gson();
            RecommendedBook recommendedBook = gson.fromJson(recommendedBookDataSups.get(0).getRecommendedBook(), RecommendedBook.class);
            if (recommendedBook.getErrcode() == 0) {
                List<RecommendedBook.ListEntity> recommendedBookList = recommendedBook.getList();
                recommendedBooks.addAll(recommendedBookList);

            }
            // The adapter is refreshed even when the cached errcode is non-zero and nothing was
            // added.
            adapter.notifyDataSetChanged();
        }
        loadTopReviewBooks();
    }

    private class NewBookReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is cleared and pageNow reset so the reload replaces the shown items rather
            // than appending to them.
            oldBooks.clear();
            pageNow = 1;
            loadOldBooks();
        }
    }

    /**
     * No parameters and no page number are sent, so each call appends a whole new random batch.
     * Pull-down clears randomBooks first, and pull-up never calls this.
     */
    private void loadRandomBooks() {
        String url = "http://app.bookshelf.example/userCenter/API/v3/Book/getNewBookListByRandom.do";
        progressDialog.show();
        HttpHelper.postSigned(NewBookActivity.this, url, null, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                QYApplication.finishPullRefresh(refreshListView, tag);
                ToastUtil.showShort(NewBookActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                progressDialog.dismiss();
                if (str != null) {
                    try {
                        Gson gson = new Gson();
                        NewBookListRandom randomlist = gson.fromJson(str, NewBookListRandom.class);
                        // An errcode of 0 is treated as success. Any other value shows the
                        // server's errmsg and leaves the list unchanged.
                        if (randomlist.getErrcode() == 0) {
                            List<NewBookListRandom.BooksEntity> dataList = randomlist.getBooks();
                            randomBooks.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(NewBookActivity.this, randomlist.getErrmsg());
                        }
                        QYApplication.finishPullRefresh(refreshListView, tag);
                    } catch (Exception e1) {
                    }
                }
            }
        });
    }

    /**
     * In 我的书 mode the owner filter is uploaderId set to the current user. In 在借图书 mode it is
     * currReaderId. A friend's shelf named "好友书吧" uses uploaderId set to sharerId, and 淘书 sends no
     * owner filter. Non-blank search text is sent as both title and author.
     */
    private void loadOldBooks() {
        if (showDialog) {
            progressDialog.show();
        }
        String url = "http://app.bookshelf.example/userCenter/API/Book/getOldBook.do";
        Map<String, String> parms = new HashMap<>();
        if (bookType.equals("我的书")) {
            parms.put("uploaderId", QYApplication.getCurrentUserId());
        } else if (bookType.equals("在借图书")) {
            parms.put("currReaderId", QYApplication.getCurrentUserId());
        } else if (shareName.equals("好友书吧")) {
            parms.put("uploaderId", sharerId);
        }
        if (!searchEdit.getText().toString().trim().equals("")) {
            parms.put("title", searchEdit.getText().toString().trim());
            parms.put("author", searchEdit.getText().toString().trim());
        }
        // The filter map is wrapped in a one-element list and serialized, and the outer brackets
        // are then cut off. For example, [{"uploaderId":"7"}] becomes {"uploaderId":"7"}, the bare
        // object sent as bizParms.
        List<Map<String, String>> listParms = new ArrayList<>();
        listParms.add(parms);
        Gson gson = new Gson();
        String bizParms = gson.toJson(listParms);
        // 去掉 JSON 数组两端的方括号
        bizParms = bizParms.substring(1, bizParms.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        params.put("pageNow", "" + pageNow);
        HttpHelper.postSigned(NewBookActivity.this, url, params, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (showDialog) {
                    progressDialog.dismiss();
                }
                QYApplication.finishPullRefresh(refreshListView, tag);
                ToastUtil.showShort(NewBookActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                if (showDialog) {
                    progressDialog.dismiss();
                }
                if (str != null) {
                    try {
                        Gson gson = new Gson();
                        OldBookList oldbooklist = gson.fromJson(str, OldBookList.class);
                        if (oldbooklist.getErrcode() == 0) {
                            List<OldBookList.ListEntity> dataList = oldbooklist.getList();
                            oldBooks.addAll(dataList);
                            // An empty page marks the end for pull-up. noMoreData is shared with
                            // the other loaders, so the latest response of any kind decides it.
                            noMoreData = dataList.size() == 0;
                            // The empty message depends on the accumulated list, not the page. An
                            // empty later page keeps the existing items and hides the message.
                            if (oldBooks.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                if (bookType.equals("淘书")) {
                                    emptyView.setText("暂时没有二手书");
                                } else if (bookType.equals("我的书")) {
                                    emptyView.setText("您还没有发布二手书");
                                } else if (bookType.equals("在借图书")) {
                                    emptyView.setText("您还没有在借二手书");
                                } else if (shareName.equals("好友书吧")) {
                                    emptyView.setText("该好友还未上传二手书");
                                }
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(NewBookActivity.this, oldbooklist.getErrmsg());
                        }
                        QYApplication.finishPullRefresh(refreshListView, tag);
                    } catch (Exception e) {
                    }
                }
            }

        });

    }

    /**
     * This fetches borrow records whose lendPersonId is the current user, with the same bizParms
     * framing and paging as loadOldBooks.
     */
    private void loadHistoryBooks() {
        if (showDialog) {
            progressDialog.show();
        }
        String url = "http://app.bookshelf.example/userCenter/API/v3/Book/getBookLend.do";
        Map<String, String> parms = new HashMap<>();
        parms.put("lendPersonId", QYApplication.getCurrentUserId());
        List<Map<String, String>> listParms = new ArrayList<>();
        listParms.add(parms);
        Gson gson = new Gson();
        String bizParms = gson.toJson(listParms);
        // 去掉 JSON 数组两端的方括号
        bizParms = bizParms.substring(1, bizParms.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        params.put("pageNow", "" + pageNow);
        HttpHelper.postSigned(NewBookActivity.this, url, params, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (showDialog) {
                    progressDialog.dismiss();
                }
                QYApplication.finishPullRefresh(refreshListView, tag);
                ToastUtil.showShort(NewBookActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                if (showDialog) {
                    progressDialog.dismiss();
                }
                if (str != null) {
                    Gson gson = new Gson();
                    HistoryOldBook hisOldBooks = gson.fromJson(str, HistoryOldBook.class);
                    if (hisOldBooks.getErrcode() == 0) {
                        List<HistoryOldBook.ListEntity> dataList = hisOldBooks.getList();
                        historyBooks.addAll(dataList);
                        // An empty history page stops further pull-up paging until a pull-down
                        // resets it.
                        noMoreData = dataList.size() == 0;
                        if (historyBooks.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("您还没有借书历史");
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(NewBookActivity.this, hisOldBooks.getErrmsg());
                    }
                    QYApplication.finishPullRefresh(refreshListView, tag);
                }
            }

        });
    }

    /**
     * This requests a page of 10 top-reviewed books at the current pageNow, for the 推荐书籍 mode and
     * its local cache.
     */
    private void loadTopReviewBooks() {
        String url = "http://app.bookshelf.example/userCenter/API/v3/Book/getTopReviewBook.do";
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", "" + pageNow);
        params.put("pageSize", "10");
        HttpHelper.postSigned(NewBookActivity.this, url, params, new StringCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                QYApplication.finishPullRefresh(refreshListView, tag);
                ToastUtil.showShort(NewBookActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                if (!DataUtil.isEmpty(str)) {
                    // Only page 1 is cached. It clears the in-memory list, including items
                    // restored from the cache, deletes every RecommendedBookDataSup row without a
                    // user condition, and stores the raw response under the current user id.
                    if (pageNow == 1) {
                        recommendedBooks.clear();
                        DataSupport.deleteAll(RecommendedBookDataSup.class);
                        RecommendedBookDataSup recommendedBookDataSup = new RecommendedBookDataSup();
                        recommendedBookDataSup.setPersionId(QYApplication.getCurrentUserId());
                        recommendedBookDataSup.setRecommendedBook(str);
                        recommendedBookDataSup.saveThrows();
                    }
                    Gson gson = new Gson();
                    RecommendedBook recommendedBook = gson.fromJson(str, RecommendedBook.class);
                    if (recommendedBook.getErrcode() == 0) {
                        List<RecommendedBook.ListEntity> recmdBook = recommendedBook.getList();
                        recommendedBooks.addAll(recmdBook);
                        // With 10 per page, a page of 0 books stops paging, while a short page
                        // such as 4 books still allows another pull-up.
                        noMoreData = recmdBook.size() == 0;
                    }
                    // The adapter and the refresh indicator are updated even when errcode is
                    // non-zero.
                    adapter.notifyDataSetChanged();
                    QYApplication.finishPullRefresh(refreshListView, tag);
                }
            }

        });
    }

    /**
     * This hides the top bar's next button and makes the back area close the activity.
     */
    private void initTopBar() {
        titleView = (TextView) findViewById(R.id.top_bar_content);
        Button sendButton = (Button) findViewById(R.id.top_bar_next);
        sendButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        RelativeLayout seaOldLayout = (RelativeLayout) findViewById(R.id.rel_search_old);
        searchEdit = (EditText) findViewById(R.id.edit_oldbook);
        emptyView = (TextView) findViewById(R.id.tv_no);
        refreshListView = (PullToRefreshListView) findViewById(R.id.list_new_book);
        // This pull-refresh setup applies to every mode. The 新书 branch below repeats it with the
        // fourth argument false, replacing it for that mode.
        QYApplication.initPullRefreshShort(refreshListView, this, false, true, tag);
        listView = refreshListView.getRefreshableView();
        // Each mode passes its own list in its own constructor slot, together with a mode string.
        // Only 淘书 shows the search layout.
        if (bookType.equals("新书")) {
            QYApplication.initPullRefreshShort(refreshListView, this, false, false, tag);
            seaOldLayout.setVisibility(View.GONE);
            adapter = new BookListAdapter(randomBooks, null, null, null, "新书", this);
            listView.setAdapter(adapter);
        } else if (bookType.equals("推荐书籍")) {
            seaOldLayout.setVisibility(View.GONE);
            adapter = new BookListAdapter(null, recommendedBooks, null, null, bookType, this);
            listView.setAdapter(adapter);
        } else if (bookType.equals("淘书")) {
            seaOldLayout.setVisibility(View.VISIBLE);
            adapter = new BookListAdapter(null, null, oldBooks, null, "淘书", this);
            listView.setAdapter(adapter);
        } else if (bookType.equals("我的书")) {
            seaOldLayout.setVisibility(View.GONE);
            adapter = new BookListAdapter(null, null, oldBooks, null, "我的书", this);
            listView.setAdapter(adapter);
        } else if (bookType.equals("在借图书")) {
            seaOldLayout.setVisibility(View.GONE);
            adapter = new BookListAdapter(null, null, oldBooks, null, "在借图书", this);
            listView.setAdapter(adapter);
        } else if (bookType.equals("借阅历史")) {
            seaOldLayout.setVisibility(View.GONE);
            adapter = new BookListAdapter(null, null, null, historyBooks, "借阅历史", this);
            listView.setAdapter(adapter);
        } else {
            seaOldLayout.setVisibility(View.GONE);
            adapter = new BookListAdapter(null, null, oldBooks, null, "好友书吧", this);
            listView.setAdapter(adapter);
        }
        // The search button is wired in every mode. A non-blank query restarts the second-hand
        // list from page 1 with the text as title and author filters.
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!searchEdit.getText().toString().trim().equals("")) {
                    oldBooks.clear();
                    pageNow = 1;
                    loadOldBooks();
                } else {
                    ToastUtil.showShort(NewBookActivity.this, "请输入搜索条件!");
                }
            }
        });
    }

    /**
     * The names value picks the mode. It is one of the fixed labels handled in onCreate or a
     * "name_id" pair for a friend's shelf.
     */
    public static void start(Context context, String names) {
        Intent intent = new Intent(context, NewBookActivity.class);
        intent.putExtra("names", names);
        context.startActivity(intent);
    }

    /**
     * 新书 skips the pageNow reset because loadRandomBooks sends no page number. Every other mode
     * clears its list and reloads page 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        showDialog = false;
        if (bookType.equals("新书")) {
            randomBooks.clear();
            loadRandomBooks();
        } else if (bookType.equals("推荐书籍")) {
            recommendedBooks.clear();
            pageNow = 1;
            loadTopReviewBooks();
        } else if (bookType.equals("借阅历史")) {
            historyBooks.clear();
            pageNow = 1;
            loadHistoryBooks();
        } else {
            oldBooks.clear();
            pageNow = 1;
            loadOldBooks();
        }
    }

    /**
     * noMoreData starts false and is set by each paged loader from the size of the page it just
     * received.
     */
    private boolean noMoreData;

    /**
     * 新书 has no paging, so pull-up only stops the indicator after 2000 ms. Other modes load the
     * next page unless the last page was empty. For example, if page 3 returned 0 items, the next
     * pull-up shows a toast and pageNow stays at 3.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        showDialog = false;
        if (bookType.equals("新书")) {
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    QYApplication.finishPullRefresh(refreshListView, tag);
                }
            }, 2000);
        } else if (bookType.equals("推荐书籍")) {
            if (!noMoreData) {
                pageNow++;
                loadTopReviewBooks();
                noMoreData = false;
            } else {
                QYApplication.finishPullRefresh(refreshListView, tag);
                Toast.makeText(this, "没有可以显示的数据", Toast.LENGTH_SHORT).show();
            }
        } else if (bookType.equals("借阅历史")) {
            if (!noMoreData) {
                pageNow++;
                loadHistoryBooks();
                noMoreData = false;
            } else {
                QYApplication.finishPullRefresh(refreshListView, tag);
                Toast.makeText(this, "没有可以显示的数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!noMoreData) {
                pageNow++;
                loadOldBooks();
                noMoreData = false;
            } else {
                QYApplication.finishPullRefresh(refreshListView, tag);
                Toast.makeText(this, "没有可以显示的数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
