/*
 * Searches shared book listings by keyword and pages through them in an AutoLoadRecyclerView. The
 * search button resets the paging state and calls loadData. Pull-to-refresh reloads from the first
 * page, and reaching the end loads the next page; both run after a 1000 ms delay on handler.
 * loadData posts pageSize 10, the text and, after the first page, lastTime. Its reply appends rows
 * to items, which DriftingMyAdapter shares, and moves lastTime to the last item's createTime.
 * hasMore and setNoMore together decide whether another page is requested.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.DriftingMyAdapter;
import com.app.dialog.DialogHelper;
import com.app.tools.util.CommonUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.DriftingMyList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDriftingActivity extends BaseActivity implements View.OnClickListener {
    private SearchDriftingActivity activity;
    private LinearLayout linearSearch, editSearchLayout;
    private ClearEditText searchEdit;
    private TextView searchButton;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Paging cursor. 0 means first page, and then it is not sent.
     */
    private long lastTime;
    private Handler handler;
    /**
     * Set true by a non-empty page and used up by the next load-more.
     */
    private boolean hasMore;
    private ProgressDialog loadingDialog;
    private DriftingMyAdapter adapter;
    private ArrayList<DriftingMyList.ListBean> items = new ArrayList<>();
    /**
     * When true, the spinner is shown for the next request only; loadData resets it after one
     * call.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_drifting);
        activity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        handler = new Handler();
        // The spinner dialog is created once and reused for every search.
        loadingDialog = DialogHelper.createSpinnerDialog(activity, "加载中···", true);
        initTopBar();
        initViews();
    }

    private void initViews() {
        linearSearch = (LinearLayout) findViewById(R.id.linear_search);
        linearSearch.setOnClickListener(this);
        editSearchLayout = (LinearLayout) findViewById(R.id.linear_edit_search);
        searchEdit = (ClearEditText) findViewById(R.id.edit_search);
        searchButton = (TextView) findViewById(R.id.tv_oldbok_search);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text must be non-empty; otherwise a centred toast asks for a search
                // term and nothing is sent.
                if (!DataUtil.isEmpty(searchEdit.getText().toString().trim())) {
                    // Re-arms the spinner for the first page of the new search.
                    firstLoad = true;
                    // a new search starts from the first page
                    lastTime = 0;
                    // Clears the old results and redraws before the request, so the previous
                    // search does not linger on screen.
                    if (items.size() != 0) {
                        items.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    emptyLayout.setVisibility(View.GONE);
                    loadData(searchEdit.getText().toString().trim());
                    CommonUtil.hideKeyboard(activity, view);
                } else {
                    ToastUtil.show(activity, "请输入搜索条件!", Gravity.CENTER);
                }

            }
        });
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_piaoshu);
        // A one-column vertical grid, so it lays out as a plain list.
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, LinearLayout.VERTICAL, false));
        adapter = new DriftingMyAdapter(activity, items, R.layout.drifting_item, "搜索漂书清单");
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms the cursor and items are reset and page one is requested again.
                // refreshComplete runs as soon as the request starts, not when the reply arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastTime = 0;
                        items.clear();
                        adapter.notifyDataSetChanged();
                        loadData(searchEdit.getText().toString().trim());
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more stays off until a reply turns it back on, so scrolling before the first search
        // requests nothing.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasMore is cleared right after the request is sent. A second load-more
                        // that fires before the reply therefore switches load-more off instead of
                        // asking for the same page again.
                        if (hasMore) {
                            loadData(searchEdit.getText().toString().trim());
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        // 加载完毕
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addDividerDecoration(new DividerItemDecoration(activity, dev.utils.R.color.white, 0));
    }

    private void loadData(String text) {
        // Shows the spinner only for the first request of a search; refresh and load-more run
        // without it.
        if (firstLoad) {
            loadingDialog.show();
        }
        firstLoad = false;
        HashMap<String, String> parms = new HashMap<>();
        parms.put("pageSize", "10");
        // Sent only after a page has arrived. For example, if the tenth item's createTime is T,
        // the next request carries lastTime=T.
        if (lastTime != 0) {
            parms.put("lastTime", lastTime + "");
        }
        parms.put("text", text);
        HttpHelper.postSigned(activity, "https://app.campus.example/userCenter/API/v3/bookOrg/getBookShare.do?", parms, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure empties the list, switches load-more off, closes the spinner
                // and shows a server-busy toast.
                items.clear();
                adapter.notifyDataSetChanged();
                recyclerView.setNoMore(true);
                loadingDialog.dismiss();
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                // An empty body is ignored entirely.
                if (!DataUtil.isEmpty(response)) {
                    DriftingMyList driftingMyList = new Gson().fromJson(response, DriftingMyList.class);
                    if (driftingMyList.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(driftingMyList.getList())) {
                            List<DriftingMyList.ListBean> list = driftingMyList.getList();
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Advances the cursor to the createTime of the last row held, so the
                            // next page continues after it.
                            lastTime = items.get(items.size() - 1).getCreateTime();
                            // A non-empty page allows the next load-more to fetch again.
                            hasMore = list.size() == 0 ? false : true;
                            recyclerView.setNoMore(false);
                            // A page shorter than pageSize 10, such as 7 rows, is treated as the
                            // last one, and load-more is switched off.
                            if (list.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        // The empty panel follows the total held in items, not the size of this
                        // page.
                        if (items.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A server error code stops paging and shows errmsg; items already held
                        // are kept.
                        recyclerView.setNoMore(true);
                        hasMore = false;
                        ToastUtil.showShort(activity, driftingMyList.getErrmsg());
                    }
                    loadingDialog.dismiss();
                }
            }
        });
    }


    private void initTopBar() {
        ImageView back = (ImageView) findViewById(R.id.top_bar_back);
        TextView tvContent = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        tvContent.setText("搜索漂流清单");
        next.setVisibility(View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Tapping the placeholder bar swaps it for the real search field and asks for the soft
        // keyboard, overriding the hidden state set in onCreate.
        switch (view.getId()) {
            case R.id.linear_search:
                linearSearch.setVisibility(View.GONE);
                editSearchLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, 0);
                break;
        }
    }

    /**
     * Opens this screen from any Context; it needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchDriftingActivity.class));
    }
}
