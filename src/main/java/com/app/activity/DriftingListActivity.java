/*
 * Shows a paged list of book-drift records fetched from the server, filtered by the person, book
 * and share-record ids passed in the launching Intent. onCreate reads those ids, builds the top
 * bar and the auto-loading list, then requests page 1. Pull-to-refresh and load-more both go back
 * through loadData, whose callback appends to the shared items list and updates hasMore, the
 * list's no-more footer state and the empty view. Pages hold 10 records, and page holds the number
 * of the last page requested.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.adapter.DriftingMyListAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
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
import java.util.Map;

public class DriftingListActivity extends BaseActivity {
    private AutoLoadRecyclerView recyclerView;
    private DriftingListActivity activity;
    private String bookId, persionId, shareRecordId;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * True when the last successful response held at least one record; load-more asks for the next
     * page only while this is set.
     */
    private boolean hasMore;
    /**
     * 1-based page number sent as pageNo; refresh resets it to 1 and load-more increments it
     * before requesting.
     */
    private int page = 1;
    private Handler handler;
    /**
     * Backing list shared with the adapter: responses append to it, and only a refresh clears it.
     */
    private ArrayList<DriftingMyList.ListBean> items = new ArrayList<DriftingMyList.ListBean>();
    private DriftingMyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drifting_list);
        activity = this;
        handler = new Handler();
        // Any of these extras may be missing; loadData leaves out every id that is empty, so the
        // filter narrows only by the ids actually given.
        persionId = getIntent().getStringExtra("persionId");
        bookId = getIntent().getStringExtra("bookId");
        shareRecordId = getIntent().getStringExtra("shareRecordId");
        initTopBar();
        initRecyclerView();
        // Must run after initRecyclerView, because the response callback touches adapter,
        // recyclerView and the empty views.
        loadData();

    }

    private void initRecyclerView() {
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_drifting);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new DriftingMyListAdapter(activity, items, R.layout.dirfting_list_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before requesting page 1 keeps the fresh first page from being
                        // appended after the old rows; refreshComplete then runs as soon as the
                        // request is sent, not when its answer arrives.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        loadData();
                        recyclerView.refreshComplete();
                    }
                }, 1 * 1000);
            }
        });

        // The footer starts in its no-more state; the first successful response turns it back on
        // when a full page arrives.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            page++;
                            loadData();
                            // Cleared straight after requesting so further load events before the
                            // answer do not request more pages; the response sets it again.
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();

                    }
                }, 10);
            }
        });
        //设置item的间隔
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.listview_item, 10));

    }

    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);
        topBarContent.setText("漂书动态");
        topBarNext.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The size 10 here matches the "fewer than 10" check in handleResponse that marks the last
        // page.
        params.put("pageSize", 10 + "");
        params.put("pageNo", page + "");
        if (!DataUtil.isEmpty(persionId)){
            params.put("currPersonId", persionId);
        }
        if (!DataUtil.isEmpty(bookId)){
            params.put("bookId", bookId);
        }
        if (!DataUtil.isEmpty(shareRecordId)){
            params.put("shareRecordId", shareRecordId);
        }
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookOrg/getBookShare.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the footer and a toast change; items and page keep their
                // current values.
                recyclerView.setNoMore(true);
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String response) {

                // An empty or null body is ignored, leaving the list and empty view as they were.
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    DriftingMyList serviceData = gson.fromJson(response, DriftingMyList.class);
                    if (serviceData.getErrcode() == 0) {
                        List<DriftingMyList.ListBean> result = serviceData.getList();
                        items.addAll(result);
                        adapter.notifyDataSetChanged();
                        // For example, page 1 with 10 records leaves hasMore true and the footer
                        // active; 7 records leave hasMore true but the footer in no-more state; 0
                        // records turn both off.
                        hasMore = result.size() == 0 ? false : true;
                        recyclerView.setNoMore(false);
                        if (result.size() < 10) {
                            recyclerView.setNoMore(true);
                        }
                        // Checks the accumulated list, so the empty view shows only when no page
                        // so far has returned anything.
                        if (items.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("暂时还没有漂流动态");
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    } else {
                        recyclerView.setNoMore(true);
                        // A non-zero errcode stops paging and shows the server's own message.
                        ToastUtil.showShort(activity, serviceData.getErrmsg());
                    }
                }
            }
        });
    }

    /**
     * The extra keys must match those read in onCreate; null ids are passed through and then left
     * out of the request.
     */
    public static void launch(Activity activity, String persionId, String bookId,String  shareRecordId) {
        Intent intent = new Intent(activity, DriftingListActivity.class);
        intent.putExtra("persionId", persionId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("shareRecordId", shareRecordId);
        activity.startActivity(intent);
    }


}
