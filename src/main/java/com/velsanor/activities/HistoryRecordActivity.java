/*
 * Lists the current reader's borrowing history with pull-to-refresh and page-by-page loading,
 * under a top bar with its own title and back handler. onCreate builds the top bar and the list,
 * reads the current user from the local database, then calls updateAuthState, which either shows
 * an authentication link or starts loadHistory. Each service response is parsed with Gson into
 * HistoryRecordsList and its rows appended to records, the list the adapter draws from; pull
 * gestures reset or advance pageNow. An AuthReceiver registered from onStart to onStop re-runs
 * updateAuthState when the "authenticate_OK" broadcast arrives.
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
import android.widget.Button;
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
 * 借阅历史记录
 */
public class HistoryRecordActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener {
    public static final String TAG = HistoryRecordActivity.class.getName();
    /**
     * Registered only while the activity is started; a new instance is built on each onStart.
     */
    private AuthReceiver authReceiver;
    private PullToRefreshListView refreshListView;

    private TextView emptyView, authenticateView;

    private BookRecordsAdapter adapter;
    private UserInfo user;
    /**
     * Gate for onLoadMore: true only after a response or a failed later page indicates that
     * another page can be requested.
     */
    private boolean hasMore;

    /**
     * One-based page counter; together with pageSize it sends 20 rows per request.
     */
    private int pageNow = 1;
    private int pageSize = 20;
    private ListView listView;
    /**
     * The adapter reads this same list, so changes only show after notifyDataSetChanged.
     */
    private List<HistoryRecordsList.DataBean.ListBean> records = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        initTopBar();
        initViews();
        // Loaded after the views exist but before updateAuthState, since loadHistory reads the
        // reader code and school id immediately when the user is authenticated.
        user = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());

        updateAuthState();
    }

    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        title.setText("历史记录");
        // The right-hand top bar button is hidden; only the back area is given a handler, which
        // closes the screen.
        nextButton.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateAuthState() {
        if (!QYApplication.isAuthenticated()) {
            emptyView.setVisibility(View.GONE);
            // Disabling both gestures keeps onRefresh and onLoadMore from firing until
            // authentication succeeds; the underlined link starts AuthenticationActivity with
            // from=book.
            refreshListView.setPullRefreshEnabled(false);
            refreshListView.setPullLoadEnabled(false);
            authenticateView.setVisibility(View.VISIBLE);
            authenticateView.getPaint().setFlags(
                    Paint.UNDERLINE_TEXT_FLAG);
            authenticateView.getPaint().setAntiAlias(true);
            authenticateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(HistoryRecordActivity.this
                            , AuthenticationActivity.class);
                    intent.putExtra("from", "book");
                    startActivity(intent);
                }
            });
        } else {
            refreshListView.setPullRefreshEnabled(true);
            refreshListView.setPullLoadEnabled(true);
            authenticateView.setVisibility(View.GONE);

            // Reached on first creation and again from the receiver or onStart once authentication
            // has succeeded.
            loadHistory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the check below, so a success broadcast sent from this point on is
        // also caught.
        registerAuthReceiver();
        // Authentication may have completed while this screen was stopped and not listening.
        if (QYApplication.isAuthenticated() && authenticateView.getVisibility() == View.VISIBLE) {
            updateAuthState();
        }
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
        // Pairs with the registration in onStart; each started period registers exactly one
        // receiver.
        unregisterReceiver(authReceiver);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        emptyView.setVisibility(View.GONE);
        // Together with pageNow = 1 this makes the refresh start over; loadHistory also clears and
        // redraws for page 1.
        records.clear();
        pageNow = 1;
        loadHistory();
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        if (hasMore) {
            // Example: with 20 rows loaded and hasMore true, a pull requests page 2 and lowers
            // hasMore, so a second pull before the reply gets the no-more toast.
            pageNow++;
            loadHistory();
            hasMore = false;
        } else {
            QYApplication.finishPullRefresh(refreshListView, TAG);
            Toast.makeText(HistoryRecordActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadHistory() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("readerId", user.getCode());
        params.put("schoolId", user.getSchoolId());
        params.put("pageSize", pageSize + "");
        params.put("pageNow", pageNow + "");
        // Page 1 always replaces the current rows, whether this is the first load or a refresh.
        if (pageNow == 1){
            records.clear();
            adapter.notifyDataSetChanged();
        }
        Log.e("历史记录","history=http://app.example/library-dispatch/api/v1/lendHistory/getReturnHistorys?" + params);


        HttpHelper.get(HistoryRecordActivity.this, "http://app.example/library-dispatch/api/v1/lendHistory/getReturnHistorys?", params, new StringCallback() {

            @Override
            public void onResponse(Object obj) {
                parseHistory((String) obj);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                QYApplication.finishPullRefresh(refreshListView, TAG);
                // Rolls back a failed later page and re-enables loading so the same page is asked
                // for again; page 2 failing leaves pageNow at 1 and hasMore true.
                if (pageNow > 1) {
                    pageNow--;
                    hasMore = true;
                }
                // An empty list gets the busy message in the empty view; existing rows are kept
                // and a toast is shown instead.
                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView
                            .setText(R.string.server_is_busy);
                } else {
                    ToastUtil.showShort(HistoryRecordActivity.this, R.string.server_is_busy);
                }
            }

            void parseHistory(String response) {
                try {
                    HistoryRecordsList recordsList = new Gson().fromJson(response,  HistoryRecordsList.class);

                        // Zero is success; any other error code hides the list and shows the gray
                        // no-history message.
                        if (recordsList.getErrCode() == 0) {
                            if ((recordsList.getData() == null) || recordsList.getData().equals("") ){
                                refreshListView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("您还没有借书历史！");
                                emptyView.setTextColor(Color.GRAY);
                            }else {
                                recordsList.getData().getCount();
                                List<HistoryRecordsList.DataBean.ListBean> list = recordsList
                                        .getData().getList();

                                // Example: a first page of 20 rows sets hasMore true, a first page
                                // of 8 leaves it false, and a later page that returns 0 rows turns
                                // it off because the list itself is empty.
                                records.addAll(list);
                                // more pages are only assumed once a full page has been collected
                                if (records.size() >= 20) {
                                    hasMore = true;
                                    if (list.size() == 0) {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }

                                // Uses the running total, so earlier pages stay on screen after a
                                // short or empty later page.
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

                    // Ends the pull animation after any of the branches above.
                    QYApplication.finishPullRefresh(refreshListView, TAG);
                } catch (Exception e) {

                }
            }

        });
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_list);
        emptyView = (TextView) findViewById(R.id.tv_no_htr);
        authenticateView = (TextView) findViewById(R.id.tvNoAuthenticate);


        QYApplication.initPullRefreshShort(refreshListView, this, false, true, TAG);
        listView = (ListView) refreshListView.getRefreshableView();

        // The records list itself is passed in, so appending to it is how rows reach the screen.
        adapter = new BookRecordsAdapter(this, "", null, records);
        listView.setAdapter(adapter);

        // Visible until the first response picks between the list and the no-history message.
        emptyView.setVisibility(View.VISIBLE);


    }

    /**
     * Inner class so onReceive can call this activity's updateAuthState directly.
     */
    private class AuthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateAuthState();
        }

    }

}
