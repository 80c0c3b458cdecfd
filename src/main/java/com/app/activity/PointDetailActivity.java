/*
 * Shows a paged list of point records, choosing one of two server endpoints by the "from" extra
 * passed through start, which also becomes the screen title. loadData posts the current pageNow
 * with a page size of 20 through HttpHelper.postSigned, and its callback appends results to the
 * shared items list that PointDetailAdapter displays. Pull-to-refresh clears items and resets
 * pageNow to 1 before loading again, while pull-to-load advances pageNow only when hasMore was set
 * by the last response. The callbacks also toggle the list's no-more state and fill the empty view
 * when items is still empty.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.PointDetailAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.PointDetail;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointDetailActivity extends BaseActivity {

    /**
     * Context handed to the adapter, decoration, HTTP helper and toasts, so the anonymous
     * callbacks need no PointDetailActivity.this.
     */
    private PointDetailActivity activity;
    private Handler handler;
    private String url;
    private AutoLoadRecyclerView recyclerView;
    private PointDetailAdapter adapter;
    private String from;
    /**
     * Set by each successful non-empty page response and cleared as soon as another page is
     * requested, so at most one load-more request follows each received page.
     */
    private boolean hasMore;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Shared with the adapter; each change is followed by notifyDataSetChanged.
     */
    private ArrayList<PointDetail.ListEntity> items = new ArrayList<>();
    /**
     * 1-based page index sent to the server; reset to 1 on refresh and incremented on load-more.
     */
    private int pageNow = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);

        activity = this;
        handler = new Handler();
        from = getIntent().getStringExtra("from");

        // An exact match on this literal selects the in-list endpoint and later its empty-state
        // text; any other value selects the out-list endpoint.
        if (from.equals("积分获取明细")) {
            url = "http://app.points.example/userCenter/API/v3/point/findPointInList.do?";
        } else {
            url = "http://app.points.example/userCenter/API/v3/point/findPointOutList.do?";
        }

        // from must be assigned before initTopBar, which shows it as the title, and the adapter
        // built in initRecyclerView must exist before loadData's callback notifies it.
        initTopBar();
        initRecyclerView();
        loadData();
    }

    private void initRecyclerView() {
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_point_detail);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new PointDetailAdapter(activity, items, from, R.layout.pointdetail_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, empties the list and restarts from page 1; the new
                // rows are appended later by the response callback, since loadData only sends the
                // request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        PointDetailActivity.this.pageNow = 1;
                        loadData();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Starts in the no-more state until a response shows a full page.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // hasMore is cleared right after the request is sent because loadData is
                        // asynchronous; another pull before the response finds it false and only
                        // marks no-more, and the response sets it again if rows arrived.
                        if (hasMore) {
                            pageNow++;
                            loadData();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(
                activity, R.color.sl_mine_false, 1));
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("personId", AppCache.getPersonId2());
        // The page size of 20 is the same threshold the callback uses to decide whether further
        // pages can exist.
        params.put("pageNow", pageNow + "");
        params.put("pageSize", "20");

        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(params);
        Gson gson = new Gson();
        // The single map is serialized as a one-element array such as [{...}], and dropping the
        // first and last characters leaves just the JSON object as bizParms.
        String json = gson.toJson(list);
        // Strip the surrounding brackets of the JSON array
        String bizParms = json.substring(1, json.length() - 1);

        HashMap<String, String> results = new HashMap<>();
        results.put("bizParms", bizParms);

        HttpHelper.postSigned(activity, url, results, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // An empty response body is ignored, leaving the list, paging state and empty view
                // unchanged.
                if (!DataUtil.isEmpty(response)) {
                    PointDetail result = new Gson().fromJson(response, PointDetail.class);
                    if (result.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(result.getList())) {
                            emptyLayout.setVisibility(View.GONE);
                            List<PointDetail.ListEntity> listEntities = result.getList();
                            items.addAll(listEntities);
                            adapter.notifyDataSetChanged();
                            // Example: a page of 20 rows keeps load-more open; a page of 7 sets
                            // hasMore but also marks no-more, so the list stops offering another
                            // load.
                            hasMore = listEntities.size() != 0;
                            recyclerView.setNoMore(false);
                            if (listEntities.size() < 20) {
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        // Checked after appending, so an empty later page keeps earlier rows
                        // visible and only an empty first load shows the message.
                        if (items.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            if (from.equals("积分获取明细")) {
                                emptyText.setText("您还没有获取积分");
                            } else {
                                emptyText.setText("您还没有对积分进行消费");
                            }
                        }
                    } else {
                        // Non-zero errcode: stop paging, toast the server's message and show the
                        // busy text only when nothing has loaded yet.
                        recyclerView.setNoMore(true);
                        hasMore = false;
                        ToastUtil.showShort(activity, result.getErrmsg());
                        if (items.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(R.string.server_is_busy);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request keeps any existing rows and shows the busy message only when
                // the list is empty.
                recyclerView.setNoMore(true);
                if (items.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.server_is_busy);
                }
            }
        });
    }

    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);

        topBarContent.setText(from);
        topBarNext.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * from serves as both title and endpoint selector, so callers must pass the exact literal
     * checked in onCreate to get the in-list view.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, PointDetailActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
