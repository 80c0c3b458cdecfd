/*
 * Lists the timetables the user has collected, 20 per page, in a pull-to-refresh list. Pulling
 * down, an OK result from the search screen opened by the top-bar button, or a "myTable" broadcast
 * each reset page to 1 and call loadData. Pulling up asks for the next page only when hasMore is
 * set. loadData packs its parameters into one bizParms JSON string. On the response it replaces
 * the rows for page 1 or appends them otherwise, then shows either the list or an empty or error
 * text. instance holds the running activity and serves as the Context for intents, toasts and the
 * adapter.
 */
package com.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.QYApplication;
import com.app.adapter.TableListAdapter;
import com.app.tools.util.DataUtil;
import com.app.view.SearchTableLinkSpan;
import com.database.bean.MyTableList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTableActivity extends BaseActivity implements OnRefreshListener2 {


    private PullToRefreshListView refreshList;
    private ListView listView;
    private TableListAdapter adapter;
    private List<MyTableList.DataEntity.ListEntity> dataList = new ArrayList<MyTableList.DataEntity.ListEntity>();
    private int page = 1;
    private boolean hasMore;
    /**
     * Key passed with refreshList to the QYApplication pull-refresh helpers for this screen.
     */
    public static final String pageKey = MyTableActivity.class.getName();
    private TableRefreshReceiver receiver;
    private TextView emptyText;
    /**
     * Set in onCreate and used wherever this screen needs a Context.
     */
    public static MyTableActivity instance;
    /**
     * Identifies the search request, so onActivityResult reacts only to its own result.
     */
    private int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_table);
        instance = this;
        initTopBar();
        initViews();
        loadData();
        // Registered after the first load starts. onDestroy unregisters it.
        initReceiver();
    }

    private void initTopBar() {
        TextView topContent = (TextView) findViewById(R.id.top_bar_content);
        Button topNext = (Button) findViewById(R.id.top_bar_next);
        topContent.setText("我的课表");
        topNext.setText("添加");
        topNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(instance, SearchTableActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTableActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initReceiver() {
        receiver = new TableRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("myTable");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The old rows stay on screen until the response arrives, because dataList is cleared in
        // the callback only when page is 1.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (hasMore) {
            page++;
            loadData();
            // Cleared at once so another pull-up before the response cannot skip a page.
            hasMore = false;

        } else {
            // No request is made here, so the pull animation is ended at once and a "no more data"
            // toast is shown.
            QYApplication.finishPullRefresh(refreshList, pageKey);
            Toast.makeText(instance, "没有更多的数据了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the request this screen started triggers a reload from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            page = 1;
            loadData();
        }

    }

    private void initViews() {

        refreshList = (PullToRefreshListView) findViewById(R.id.mytable_list);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);
        emptyText.setText("加载中。。。");
        emptyText.setVisibility(View.VISIBLE);

        QYApplication.initPullRefreshShort(refreshList, this, false, true, pageKey);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();

        //设置item之间点分割线，为了添加部分空白
        listView.setDivider(getResources().getDrawable(dev.utils.R.color.white));
        // A 10-pixel divider drawn with the white colour puts a blank gap between items.
        listView.setDividerHeight(10);
        adapter = new TableListAdapter(instance, dataList, "我的课表");
        listView.setAdapter(adapter);


    }

    private void loadData() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("personId", AppCache.getPersonId2());
        dataMap.put("pageSize", "20");
        dataMap.put("pageNow", page + "");
        List<Map<String, String>> mapList = new ArrayList<>();
        mapList.add(dataMap);
        Gson gson = new Gson();
        String json = gson.toJson(mapList);
        // Gson writes the one-element list as "[{...}]". Cutting the first and last characters
        // leaves only the object, holding personId, pageSize "20" and pageNow as strings.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        HttpHelper.postAuthenticated(instance,
                "http://app.quanyoo.com/userCenter/API/v3/schedule/findScheduleCollectList.do", params, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            // Page 1 replaces everything loaded before, and later pages append.
                            if (page == 1) {
                                dataList.clear();
                            }
                            Gson gson = new Gson();
                            MyTableList myTableList = gson.fromJson(response, MyTableList.class);
                            int errCode = myTableList.getErrCode();
                            if (errCode == 0) {
                                MyTableList.DataEntity data = myTableList.getData();
                                List<MyTableList.DataEntity.ListEntity> list = data.getList();
                                dataList.addAll(list);
                                // hasMore is judged by the total loaded, not the last page. For
                                // example, 15 rows after page 1 gives false, 20 gives true, and
                                // once 20 or more are loaded an empty page gives false.
                                if (dataList.size() >= 20) {
                                    hasMore = true;
                                    if (list.size() == 0) {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                                if (dataList.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    // The empty state ends with a clickable "添加" span.
                                    // LinkMovementMethod is set so the span receives taps.
                                    SpannableString text = new SpannableString("添加");
                                    text.setSpan(new SearchTableLinkSpan("添加", instance), 0, "添加".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    emptyText.setText("您还没有收藏课表,请点击");
                                    emptyText.append(text);
                                    emptyText.setMovementMethod(LinkMovementMethod.getInstance());
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                }


                                adapter.notifyDataSetChanged();
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(R.string.server_is_busy);
                            }

                        } else {
                            listView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(R.string.server_is_busy);
                        }
                        // Every response path ends the pull animation, as the error path does.
                        QYApplication.finishPullRefresh(refreshList, pageKey);
                    }

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // A failed request hides the list even when earlier pages were loaded.
                        listView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("服务器繁忙，请稍后再试...");
                        QYApplication.finishPullRefresh(refreshList, pageKey);

                    }
                });
    }

    private class TableRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action reloads from page 1. Its extras are not
            // read.
            page = 1;
            loadData();
        }
    }
}
