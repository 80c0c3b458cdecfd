/*
 * Browses second-hand books page by page. A search keyword and a status chosen in BookStateDialog
 * filter the list, and an "uploaderId" extra can narrow it to one uploader. That extra also hides
 * the search bar and retitles the screen. The first load, pull-to-refresh, load-more, a status
 * change and the search button all call loadBooks. loadBooks builds a bizParms JSON object from
 * searchEdit, uploaderId and bookStatusFilter and posts it with pageNow. Its callback then
 * replaces the books list on page 1 or appends to it. The listeners and the callback share
 * pageNum, hasMore and firstLoad, and firstLoad decides whether the spinner dialog is shown.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.BookListAdapter2;
import com.app.dialog.BookStateDialog;
import com.app.dialog.DialogHelper;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.OldBookList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaoShuActivity extends BaseActivity implements View.OnClickListener {

    private TaoShuActivity activity;
    private ArrayList<OldBookList.ListEntity> books = new ArrayList<>();
    private int pageNum = 1;
    private AutoLoadRecyclerView recyclerView;
    private BookListAdapter2 adapter;
    private boolean hasMore;
    private LinearLayout editSearchLayout;
    private Handler handler;
    private LinearLayout searchLayout;
    /**
     * Holds the status label the dialog returned. "全部" (all) adds no bookStatus parameter; other
     * labels are mapped to codes in loadBooks.
     */
    private String bookStatusFilter = "全部";
    /**
     * Request code for the status dialog, checked in onActivityResult.
     */
    private int requestCode = 1;
    private ClearEditText searchEdit;
    private LinearLayout emptyView;
    private ProgressDialog loadingDialog;
    /**
     * True at start and after a status change; loadBooks shows the spinner only then and clears
     * the flag.
     */
    private boolean firstLoad = true;
    //好友舍的id,用于判断是否是好友舍
    private String uploaderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_shu);
        // The keyboard stays hidden on open; the search field only appears after the search row is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;
        // A single spinner dialog, created once and reused by every load.
        loadingDialog = DialogHelper.createSpinnerDialog(activity, "加载中···", true);
        handler = new Handler();
        // Null when the screen is launched without the extra; every later use goes through
        // DataUtil.isEmpty.
        uploaderId =getIntent().getStringExtra("uploaderId");
        initTopBar();
        initViews();
        // Must run after initViews, because loadBooks reads searchEdit, which initViews assigns.
        loadBooks();

    }


    private void initViews() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.linear_taoshu_search);
        // A single uploader's shelf hides the search bar, but its keyword field is still read by
        // loadBooks.
        if (!DataUtil.isEmpty(uploaderId)){
            layout.setVisibility(View.GONE);
        }
        //无数据时显示的布局
        emptyView = (LinearLayout) findViewById(R.id.linear_no);
        searchLayout = (LinearLayout) findViewById(R.id.linear_search);
        searchLayout.setOnClickListener(this);
        editSearchLayout = (LinearLayout) findViewById(R.id.linear_edit_search);
        searchEdit = (ClearEditText) findViewById(R.id.edit_search);
        findViewById(R.id.tv_oldbok_search).setOnClickListener(this);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_taoshu);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new BookListAdapter2(activity, books, R.layout.taoshu_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        books.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                        loadBooks();
                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more starts switched off; a response with items switches it back on.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int position) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Consumes hasMore, so each non-empty response allows exactly one more
                        // page request.
                        if (hasMore) {
                            pageNum++;
                            loadBooks();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoad();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.listview_item, 10));

    }

    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.top_bar_content);
        tvTitle.setText("淘书");
        final Button btnSave = (Button) findViewById(R.id.top_bar_next);
        btnSave.setText("状态");
        if(!DataUtil.isEmpty(uploaderId)){
            // Overrides the default title when the screen shows one uploader's books.
            tvTitle.setText("好友书吧");
        }
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BookStateDialog.class);
                // The current filter is sent under "className", and the chosen one comes back
                // under the same key.
                intent.putExtra("className", bookStatusFilter);
                intent.putExtra("from", "淘书");
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a new status the page resets to 1. The old list stays visible until the response,
        // whose page-1 branch clears it.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            bookStatusFilter = data.getStringExtra("className");
            pageNum = 1;
            firstLoad = true;
            loadBooks();

        }
    }


    //加载二手旧书
    private void loadBooks() {
        // The spinner shows only on the first load or after a status change, never on refresh,
        // load-more or search.
        if (firstLoad) {
            loadingDialog.show();
        }
        firstLoad = false;
        HashMap<String, Object> map = new HashMap<>();
        // The same trimmed keyword is sent as both title and author.
        if (!searchEdit.getText().toString().trim().equals("")) {
            map.put("title", searchEdit.getText().toString().trim());
            map.put("author", searchEdit.getText().toString().trim());
        }
        if (!DataUtil.isEmpty(uploaderId)){
            map.put("uploaderId",uploaderId);
        }
        // Maps the label to a status code: "未漂书" gives "00", "可接漂" gives "01", and any other label
        // except "全部" gives "02".
        if (!bookStatusFilter.equals("全部")) {
            if (bookStatusFilter.equals("未漂书")) {
                map.put("bookStatus", "00");
            } else if(bookStatusFilter.equals("可接漂")){
                map.put("bookStatus", "01");
            }else {
                map.put("bookStatus", "02");
            }
        }
        List list = new ArrayList<>();
        list.add(map);
        Gson g = new Gson();
        String bizParam = g.toJson(list);
        // Strips the outer brackets of the one-element list. For example, [{"title":"x"}] becomes
        // {"title":"x"}, so bizParms carries a single JSON object.
        bizParam = bizParam.substring(1, bizParam.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", bizParam);
        // No page size is sent; the code below treats fewer than 10 items as the last page.
        param.put("pageNow", "" + pageNum);
        HttpHelper.postSigned(activity, "https://api.example/userCenter/API/Book/getOldBook.do", param, new StringCallback() {
            @Override
            public void onResponse(Object s) {
                handleResponse((String) s);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request closes the spinner and leaves the current list as it is.
                loadingDialog.dismiss();
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String json) {
                if (json != null) {
                    try {
                        // Page 1 replaces the list, so refresh, search and status change show
                        // fresh results while later pages append.
                        if (pageNum == 1) {
                            books.clear();
                        }
                        Gson gson = new Gson();
                        OldBookList list = gson.fromJson(json, OldBookList.class);
                        if (list.getErrcode() == 0) {
                            List<OldBookList.ListEntity> list1 = list.getList();
                            books.addAll(list1);
                            // Example: 10 items set hasMore and keep load-more on; 4 items set
                            // hasMore but trigger no-more below; 0 items clear hasMore.
                            hasMore = list1.size() != 0;
                            adapter.notifyDataSetChanged();
                            recyclerView.setNoMore(false);
                            //判断是否到最后一页
                            if (list1.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                            // The empty layout depends on the whole list, so it appears when, for
                            // example, a filter matches nothing.
                            if (books.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShort(activity, list.getErrmsg());
                        }


                    } catch (Exception e) {
                    }
                    // Placed after the try block so the spinner closes even when parsing throws.
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     *
     * @param uploaderId 用户id
     */
    public static void start(Context activity, String uploaderId) {
        // Passing a null or empty uploaderId opens the full catalogue with search.
        Intent intent = new Intent(activity, TaoShuActivity.class);
        intent.putExtra("uploaderId",uploaderId);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // One handler serves both the search row and the search button.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.linear_search:
                // Swaps the collapsed search row for the edit row and shows the keyboard for the
                // field.
                searchLayout.setVisibility(View.GONE);
                editSearchLayout.setVisibility(View.VISIBLE);
                imm.showSoftInput(searchEdit, 0);
                break;
            case R.id.tv_oldbok_search:
                // A blank keyword is rejected with a toast. Otherwise the list is cleared, the
                // page reset to 1, books reloaded and the keyboard hidden.
                if (!searchEdit.getText().toString().trim().equals("")) {
                    books.clear();
                    adapter.notifyDataSetChanged();
                    pageNum = 1;
                    loadBooks();
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); //隐藏键盘
                } else {
                    ToastUtil.showShort(activity, "请输入搜索条件");
                }
                break;
            default:
                break;
        }

    }

}
