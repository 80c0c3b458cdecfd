/*
 * Shows a friend's card titled with the name passed in the intent; only for the "书名片" title does
 * it load and list that friend's return history from the library service, in pages. If the current
 * user is not authenticated, the empty-state text becomes an underlined link to authentication and
 * nothing is loaded. Pull-to-refresh clears the list and reloads page 1; load-more requests the
 * next page only when the previous response set hasMore.
 */
package com.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.BookRecordsAdapter;
import com.app.tools.util.ToastUtil;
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

public class FriendCardActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    private TextView titleText;
    private TextView emptyText;
    private PullToRefreshListView listView;
    private ListView innerList;
    private String cardName;
    private String cardExtra;

    private String readerId;
    private String schoolId;
    /**
     * Used only in the hasMore threshold (twice this value, 20); requests themselves ask for
     * pageSize items.
     */
    private static final int PAGE_SIZE = 10;
    private int pageSize = 20;
    private int pageNum = 1;
    private boolean hasMore;
    private BookRecordsAdapter historyAdapter;
    private List<HistoryRecordsList.DataBean.ListBean> historyList = new ArrayList<>();
    private final String TAG = FriendCardActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_card);
        QYApplication.emptyText = "好友详情资料";
        Intent intent = getIntent();
        cardName = intent.getStringExtra("friendcardName");
        setupListView();
        setupTitleBar();
        // The "friendcardName" extra must be present, since equals is called on it.
        if (cardName.equals("书名片")) {
            readerId = intent.getStringExtra("readerId");
            schoolId = intent.getStringExtra("schoolId");
            // History is loaded only for an authenticated user; otherwise the empty text links to
            // authentication with "from" set to "other".
            if (!QYApplication.isAuthenticated()) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                emptyText.getPaint().setAntiAlias(true);//抗锯齿
                emptyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(FriendCardActivity.this, AuthenticationActivity.class);
                        intent.putExtra("from", "other");
                        startActivity(intent);
                    }
                });

            } else {
                loadHistory();
            }
        }
    }

    private void setupTitleBar() {
        titleText = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) this.findViewById(R.id.top_bar_next);
        titleText.setText(cardName);

        nextButton.setVisibility(View.GONE);
        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FriendCardActivity.this.finish();
            }
        });
    }

    private void setupListView() {
        emptyText = (TextView) findViewById(R.id.tv_fdc_null);
        listView = (PullToRefreshListView) findViewById(R.id.ptrListView);
        innerList = listView.getRefreshableView();
        QYApplication.initPullRefreshShort(listView, this, false, true, null);

        // The adapter exists only for the book card, which is why onRefresh checks it for null.
        if (cardName.equals("书名片")) {
            historyAdapter = new BookRecordsAdapter(this, "", null, historyList);
            innerList.setAdapter(historyAdapter);
        }
        // The empty text stays visible until a response brings at least one record.
        emptyText.setVisibility(View.VISIBLE);
    }

    private void loadHistory() {
        HashMap<String, String> params = new HashMap<>();
        // Missing ids are sent as empty strings rather than left out.
        if (readerId == null) {
            readerId = "";
        }
        if (schoolId == null) {
            schoolId = "";
        }
        params.put("readerId", readerId);
        params.put("schoolId", schoolId);
        params.put("pageSize", "" + pageSize);
        params.put("pageNow", "" + pageNum);
        HttpHelper.postWithErrCode(this, "http://app.service.example/library-dispatch/api/v1/lendHistory/getReturnHistorys?", params, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                parseHistory((String) result);
            }

            // With nothing on screen, the busy message goes into the empty text; when records are
            // already shown it appears as a toast and the list is kept.
            @Override
            public void onErrorResponse(VolleyError error) {
                QYApplication.finishPullRefresh(listView, TAG);
                if (historyList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.server_is_busy);
                } else {
                    ToastUtil.showShort(FriendCardActivity.this, R.string.server_is_busy);
                }
            }

            public void parseHistory(String value) {
                try {
                    HistoryRecordsList history = new Gson().fromJson(value, HistoryRecordsList.class);
                    if (history.getErrCode() == 0) {
                        // A success response without data means the friend has no borrowing
                        // records.
                        if (history.getData() == null) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("该好友没有借书记录！");
                        } else {
                            List<HistoryRecordsList.DataBean.ListBean> items = history.getData().getList();
                            historyList.addAll(items);
                            // The threshold uses the accumulated total: a first page of 20 gives
                            // hasMore true, a first page of 15 gives false; a later page with 5
                            // more (total 25) keeps it true, and a later empty page sets it false.
                            if (historyList.size() >= PAGE_SIZE*2) {
                                hasMore = true;
                                if (items.size() == 0) {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                            if (historyList.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                            }
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                    // Ends the refresh indicator for every parsed response, whatever its errCode.
                    QYApplication.finishPullRefresh(listView, TAG);
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Clears the list and reloads from page 1; the empty text comes back only if the response
        // has no data or the request fails.
        emptyText.setVisibility(View.GONE);
        historyList.clear();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        pageNum = 1;
        loadHistory();
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        // hasMore is cleared right away so further pulls cannot request more pages before the
        // response sets it again.
        if (hasMore) {
            pageNum += 1;
            loadHistory();
            hasMore = false;
        } else {
            QYApplication.finishPullRefresh(listView, TAG);
            Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }

}
