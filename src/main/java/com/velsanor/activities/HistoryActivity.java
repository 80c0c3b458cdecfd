/*
 * Shows the signed-in reader's borrowing history as a paged pull-to-refresh list, with a total
 * count beside the title. onCreate reads the current user from the local database, binds the
 * adapter to the shared records list, then calls updateAuthState, which either shows a sign-in
 * link or calls loadHistory. loadHistory sends readerId, schoolId, pageSize and pageNow to the
 * history service, and its callback appends each page to records before notifying the adapter.
 * onRefresh restarts at page 1 and onLoadMore moves forward while hasMore is set. A broadcast
 * received between onStart and onStop re-runs updateAuthState once authentication succeeds.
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
import com.database.bean.HistoryRecordsList;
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
 * 借阅历史
 */
public class HistoryActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener {
    public static final String TAG = HistoryActivity.class.getName();
    /**
     * A new instance is made and registered in each onStart and unregistered in onStop, so it only
     * listens while the screen is started.
     */
    private AuthReceiver authReceiver;
    private PullToRefreshListView refreshListView;
    private TextView emptyView, authenticateView;
    /**
     * Shows the server-reported total as "(n)", which can be larger than the number of rows loaded
     * so far.
     */
    private TextView countView;

    private BookRecordsAdapter adapter;
    private UserInfo user;
    /**
     * Written by the parse and error callbacks; onLoadMore lowers it as soon as a request is sent,
     * so further pulls while that page is in flight show the no-more toast instead of skipping a
     * page.
     */
    private boolean hasMore;

    /**
     * One-based page index sent as pageNow; the value 1 makes loadHistory rebuild the list from
     * scratch.
     */
    private int pageNow = 1;
    private int pageSize = 20;
    private ListView listView;
    /**
     * The adapter draws from this list, so every add or clear must be followed by
     * notifyDataSetChanged before the screen reflects it.
     */
    private List<HistoryRecordsList.DataBean.ListBean> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Must be set before updateAuthState, because loadHistory reads the reader code and school
        // id from it straight away.
        user = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());

        initViews();
        updateAuthState();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_list);
        emptyView = (TextView) findViewById(R.id.tv_no_htr);
        authenticateView = (TextView) findViewById(R.id.tvNoAuthenticate);
        countView = (TextView) findViewById(R.id.tv_cont);


        QYApplication.initPullRefreshShort(refreshListView, this, false, true, TAG);
        listView = (ListView) refreshListView.getRefreshableView();

        // The adapter is handed the records field itself, so appending to records is how new rows
        // reach the screen.
        adapter = new BookRecordsAdapter(this, "", null, records);
        listView.setAdapter(adapter);

        // Stays visible until the first response chooses between the list and the no-history
        // message.
        emptyView.setVisibility(View.VISIBLE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateAuthState() {
        // With no authentication, both pull gestures are disabled so onRefresh and onLoadMore
        // cannot fire, and the underlined link opens AuthenticationActivity with from=book.
        if (!QYApplication.isAuthenticated()) {
            emptyView.setVisibility(View.GONE);
            refreshListView.setPullRefreshEnabled(false);
            refreshListView.setPullLoadEnabled(false);
            authenticateView.setVisibility(View.VISIBLE);
            authenticateView.getPaint().setFlags(
                    Paint.UNDERLINE_TEXT_FLAG);
            authenticateView.getPaint().setAntiAlias(true);
            authenticateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(HistoryActivity.this
                            , AuthenticationActivity.class);
                    intent.putExtra("from", "book");
                    startActivity(intent);
                }
            });
        } else {
            refreshListView.setPullRefreshEnabled(true);
            refreshListView.setPullLoadEnabled(true);
            authenticateView.setVisibility(View.GONE);

            // Only this branch loads data; a later call from the receiver or from onStart lands
            // here once authentication has succeeded.
            loadHistory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerAuthReceiver();
        // The visibility check means a list that is already loaded is not fetched again every time
        // the screen returns to the foreground.
        if (authenticateView.getVisibility() == View.VISIBLE && QYApplication.isAuthenticated()) updateAuthState();
    }

    private void registerAuthReceiver() {
        authReceiver = new AuthReceiver();
        IntentFilter filter = new IntentFilter(
                "authenticate_OK");
        registerReceiver(authReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(authReceiver);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        emptyView.setVisibility(View.GONE);
        // Resetting to page 1 also makes loadHistory clear and redraw the list before the fresh
        // first page arrives.
        records.clear();
        pageNow = 1;
        loadHistory();
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        if (hasMore) {
            // Example: after page 1 brought records to 20 rows, a pull requests page 2; hasMore
            // stays false until one of the callbacks sets it again.
            pageNow++;
            loadHistory();
            hasMore = false;
        } else {
            QYApplication.finishPullRefresh(refreshListView, TAG);
            Toast.makeText(HistoryActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadHistory() {
        HashMap<String, String> params = new HashMap<>();

        params.put("readerId", user.getCode());
        params.put("schoolId", user.getSchoolId());
        params.put("pageSize", pageSize + "");
        params.put("pageNow", pageNow + "");
        // Covers both the first load and a refresh, so the first page replaces old rows instead of
        // being appended to them.
        if (pageNow == 1){
            records.clear();
            adapter.notifyDataSetChanged();
        }
        Log.e("历史记录","history=http://app.example/library-dispatch/api/v1/lendHistory/getReturnHistorys?" + params);

        HttpHelper.get(HistoryActivity.this, "http://app.example/library-dispatch/api/v1/lendHistory/getReturnHistorys?", params, new StringCallback() {

            @Override
            public void onResponse(Object obj) {
                parseHistory((String) obj);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                QYApplication.finishPullRefresh(refreshListView, TAG);
                // A failed later page rolls back the counter and re-enables loading, so the next
                // pull retries the same page; page 3 failing leaves pageNow at 2 and hasMore true.
                if (pageNow > 1) {
                    pageNow--;
                    hasMore = true;
                }
                // With nothing loaded, the busy message goes into the empty view; otherwise the
                // loaded rows stay and only a short toast reports the failure.
                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView
                            .setText(R.string.server_is_busy);
                } else {
                    ToastUtil.showShort(HistoryActivity.this, R.string.server_is_busy);
                }
            }

            void parseHistory(String response) {
                try {
                    HistoryRecordsList recordsList = new Gson().fromJson(response,  HistoryRecordsList.class);

                    // An error code of zero is the success path; any other code hides the list and
                    // shows the gray no-history message.
                    if (recordsList.getErrCode() == 0) {
                        if ((recordsList.getData() == null) || recordsList.getData().equals("") ){
                            refreshListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("您还没有借书历史！");
                            emptyView.setTextColor(Color.GRAY);
                        }else {
                            int count = recordsList.getData().getCount();
                            countView.setText("(" + count + ")");
                            List<HistoryRecordsList.DataBean.ListBean> list = recordsList
                                    .getData().getList();

                            // Example: page 1 with 13 rows leaves hasMore false; page 1 with 20
                            // rows sets it true; a later page with 5 rows keeps it true because
                            // the running total is checked, and a later empty page turns it off.
                            records.addAll(list);
                            // more pages are only assumed once a full page has been collected
                            if (records.size() >= 20) {
                                hasMore = true;
                                if (list.size() == 0){
                                    hasMore = false;
                                }
                            }else {
                                hasMore = false;
                            }

                            // Decided on the running total, so a short or empty later page still
                            // leaves earlier rows visible.
                            if (records.size() > 0) {
                                refreshListView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                refreshListView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("您还没有借书历史！");
                                emptyView.setTextColor(Color.GRAY);
                            }

                            adapter.notifyDataSetChanged();
                        }
                        }else {
                            refreshListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("您还没有借书历史！");
                            emptyView.setTextColor(Color.GRAY);
                        }

                    // Stops the pull animation after every branch above, including the no-data and
                    // non-zero error code cases.
                    QYApplication.finishPullRefresh(refreshListView, TAG);
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * Declared as an inner class so onReceive can call updateAuthState on this activity; it fires
     * on the "authenticate_OK" action set up in registerAuthReceiver.
     */
    private class AuthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateAuthState();
        }

    }

}
