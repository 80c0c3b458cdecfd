/*
 * Shows the signed-in reader's currently borrowed books, fetched from a lending-history endpoint
 * one page of pageSize records at a time, in a pull-to-refresh list. onCreate loads the user and
 * builds the views, then calls updateAuthView. That either shows a clickable hint leading to
 * authentication or enables pulling and starts loadRecords. Pull-down goes through onRefresh,
 * which returns to page 1, and pull-up through onLoadMore, which asks for the next page while
 * hasMore holds. Every request ends in the anonymous callback, which appends to records (the list
 * the adapter reads), recomputes hasMore and switches between the list and the empty text.
 */
package com.velsanor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.AuthenticationActivity;
import com.app.activity.BaseActivity;
import com.app.adapter.BookRecordsAdapter;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.NowRecords;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前借阅记录
 */
public class NowActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    /**
     * Key handed to the QYApplication pull-refresh helpers both at setup and when a refresh is
     * finished.
     */
    public static final String pageName = NowActivity.class.getName();
    private ListView listView;
    private PullToRefreshListView pullListView;

    /**
     * One-based page index sent with each request; onLoadMore moves it forward and the error
     * callback rolls it back.
     */
    private int pageNow = 1;
    private int pageSize = 20;
    /**
     * Whether a pull-up may request another page; the response handler sets it, and it is cleared
     * while a page request is pending.
     */
    private boolean hasMore;

    /**
     * The adapter from initViews holds this same list, so every change here needs
     * notifyDataSetChanged before it shows on screen.
     */
    private List<NowRecords.DataBean.ListBean> records = new ArrayList<>();
    private BookRecordsAdapter adapter;

    private TextView emptyView;
    private TextView authHintView;
    private TextView countView;
    private AuthReceiver authReceiver;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now);

        // Read before updateAuthView because that may call loadRecords, which takes the reader
        // code and school id from this object.
        userInfo = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
        initViews();
        // Must come after initViews, since it touches pullListView, authHintView and, through
        // loadRecords, the adapter.
        updateAuthView();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerAuthReceiver();
        // The receiver is unregistered in onStop, so an authentication broadcast sent while this
        // screen was stopped is missed; this check catches the case where the hint still shows but
        // the user is now authenticated.
        if (authHintView.getVisibility() == View.VISIBLE && QYApplication.isAuthenticated()) updateAuthView();
    }

    private void registerAuthReceiver() {
        authReceiver = new AuthReceiver();
        IntentFilter filter = new IntentFilter("authenticate_OK");
        registerReceiver(authReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; each start creates a new receiver, so each stop
        // releases the current one.
        unregisterReceiver(authReceiver);
    }

    private class AuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAuthView();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase view) {
        // This clear does not notify the adapter; loadRecords does that because pageNow is 1.
        records.clear();
        pageNow = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore(PullToRefreshBase view) {

        if (hasMore) {
            pageNow++;
            loadRecords();
            // Cleared right after the request is issued so a second pull-up cannot ask for a
            // further page before the response recomputes the flag; on failure the error callback
            // sets it back to true.
            hasMore = false;
        } else {
            QYApplication.finishPullRefresh(pullListView, pageName);
            Toast.makeText(NowActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAuthView() {
        // While unauthenticated, both pull gestures are off and nothing is fetched; the hint is
        // underlined to act as a link to AuthenticationActivity.
        if (!QYApplication.isAuthenticated()) {
            pullListView.setPullRefreshEnabled(false);
            pullListView.setPullLoadEnabled(false);
            authHintView.setVisibility(View.VISIBLE);
            authHintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            authHintView.getPaint().setAntiAlias(true);
            authHintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NowActivity.this, AuthenticationActivity.class);
                    intent.putExtra("from", "book");
                    startActivity(intent);
                }
            });
        } else {
            pullListView.setPullRefreshEnabled(true);
            pullListView.setPullLoadEnabled(true);
            authHintView.setVisibility(View.GONE);
            loadRecords();
        }
    }

    private void loadRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("readerId", userInfo.getCode());
        params.put("schoolId", userInfo.getSchoolId());
        params.put("pageSize", pageSize + "");
        params.put("pageNow", pageNow + "");

        // A first-page load empties the list and redraws it at once, so old rows do not stay
        // visible while the request runs.
        if (pageNow == 1) {
            records.clear();
            adapter.notifyDataSetChanged();
        }

        Log.e("在借记录：", "http://app.library.example/library-dispatch/api/v1/lendHistory/getCurrentHistorys?" + params);
        HttpHelper.postWithErrCode(this, "http://app.library.example/library-dispatch/api/v1/lendHistory/getCurrentHistorys?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the failed page so the next pull-up asks for it again. For example, a
                // failure on page 3 leaves pageNow at 2 and hasMore true, while a failed first
                // page leaves pageNow at 1.
                if (pageNow > 1) {
                    pageNow--;
                    hasMore = true;
                }
                QYApplication.finishPullRefresh(pullListView, pageName);

                // With nothing shown yet, the busy message goes into the empty view; otherwise the
                // loaded rows stay and a short toast reports it.
                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.server_is_busy);
                } else {
                    ToastUtil.showShort(NowActivity.this,R.string.server_is_busy);
                }
            }

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        // A parse error or any later exception jumps to the catch block, which
                        // skips finishPullRefresh as well as the view updates.
                        NowRecords nowRecords = new Gson().fromJson(response, NowRecords.class);
                        if (nowRecords.getErrCode() == 0) {
                            if (nowRecords.getData() == null || nowRecords.getData().equals("")) {
                                pullListView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("您还没有在借图书！");
                                emptyView.setTextColor(Color.GRAY);

                            } else {
                                int count = nowRecords.getData().getCount();

                                // Shows the total the server reports, in parentheses, not the
                                // number of rows loaded so far.
                                countView.setText("(" + count + ")");


                                List<NowRecords.DataBean.ListBean> data = nowRecords.getData().getList();
                                records.addAll(data);
                                // The test uses the accumulated list, not this page. A first page
                                // of 20 rows gives 20 ≥ 20, so hasMore is true; a first page of 7
                                // gives false. Past 20 rows, hasMore stays true until a page comes
                                // back with no rows.
                                if (records.size() >= pageSize) {
                                    hasMore = true;
                                    if (data.size() == 0) {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }

                                // An empty later page still shows the earlier rows, because
                                // records holds every page loaded since the last page-1 load.
                                if (records.size() > 0) {
                                    pullListView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    pullListView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText("您还没有在借图书！");
                                    emptyView.setTextColor(Color.GRAY);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero errCode is shown the same way as having no borrowed
                            // books.
                            pullListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("您还没有在借图书！");
                            emptyView.setTextColor(Color.GRAY);
                        }

                        QYApplication.finishPullRefresh(pullListView, pageName);

                    } catch (Exception e) {
                        // malformed responses are ignored
                    }
                }
            }
        });

    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
        emptyView = (TextView) findViewById(R.id.tv_no_now);
        authHintView = (TextView) findViewById(R.id.tvNoAuthenticate);
        countView = (TextView) findViewById(R.id.tv_cont);

        // Hands over this activity, which implements OnRefreshListener, together with pageName,
        // the same key later passed to finishPullRefresh.
        QYApplication.initPullRefreshShort(pullListView, this, false, true, pageName);
        listView = pullListView.getRefreshableView();
        adapter = new BookRecordsAdapter(this, "now", records, null);
        listView.setAdapter(adapter);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
