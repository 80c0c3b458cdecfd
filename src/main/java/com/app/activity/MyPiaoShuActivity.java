/*
 * Shows the user's list of MyPiaoshuListVo entries page by page, fetched with
 * HttpHelper.postSigned and a pageNow parameter. Each response is appended to piaoShuList, which
 * is the same list MyDriftBookAdapter draws from, so every change is followed by
 * notifyDataSetChanged. Pull-to-refresh and the "mydrifting" broadcast both clear the list and
 * reload page 1. The load-more listener asks for the next page only when the last response set
 * hasMore. When nothing is loaded, an empty layout offers a link that opens PiaoYiBenActivity.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.adapter.MyDriftBookAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.MyPiaoshuListVo;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/activity/MyPiaoShuActivity")
public class MyPiaoShuActivity extends BaseActivity {
    /**
     * One-based page number sent as pageNow; refresh and the broadcast receiver reset it to 1, and
     * only the load-more runnable increments it.
     */
    private int page = 1;
    private MyPiaoShuActivity activity;
    private MyDriftBookAdapter adapter;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private AutoLoadRecyclerView recyclerView;
    /**
     * Set true by a response with a non-empty list and cleared as soon as a load-more request is
     * sent, so a second load-more before that response arrives takes the setNoMore branch instead
     * of skipping a page.
     */
    private boolean hasMore;
    /**
     * This same instance is handed to the adapter, so it must be mutated in place rather than
     * reassigned or the adapter would keep drawing a stale list.
     */
    private ArrayList<MyPiaoshuListVo.ListBean> piaoShuList = new ArrayList<>();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_piao_shu);
        activity = this;
        // Created on the main thread, so the delayed refresh and load runnables below touch the
        // list and the views on the UI thread.
        handler = new Handler();
        initTopBar();
        initViews();
        // Registered before the first load; onDestroy is the matching unregister.
        registerDriftReceiver();
        loadPiaoShuList();
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_drifting_my);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new MyDriftBookAdapter(activity, piaoShuList, R.layout.mypiaoshu_item);
        recyclerView.setAdapter(adapter);
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay, rows are cleared and redrawn before the reload so stale
                // items vanish at once; completeRefresh runs as soon as the request is queued, not
                // when it answers.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        piaoShuList.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        loadPiaoShuList();
                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        //设置分页监听
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int maxPosition) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 10 items, so hasMore is true and paging is on;
                        // reaching the bottom makes page 2, sends the request and clears hasMore
                        // until that response sets it again.
                        if (hasMore) {
                            page = page + 1;
                            loadPiaoShuList();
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
        // The empty-state text doubles as the entry point for adding a first item.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PiaoYiBenActivity.start(activity);
            }
        });
    }

    private void initTopBar() {
        TextView ctTextView = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        ctTextView.setText("我的漂书");
        nextButton.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPiaoShuActivity.this.finish();
            }
        });
    }

    /**
     * Appends results rather than replacing them, so every caller that wants a fresh first page
     * clears piaoShuList and resets page beforehand.
     */
    private void loadPiaoShuList() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNow", "" + page);
        //我的漂书
        HttpHelper.postSigned(activity, "http://api.example/userCenter/API/v3/bookDrift/queryMyDriftBook.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
                recyclerView.setNoMore(true);
            }

            public void handleResponse(String response) {
                // An empty body changes nothing: no toast, no list update and no empty-state
                // change.
                if (!DataUtil.isEmpty(response)) {
                    MyPiaoshuListVo vo = JSON.parseObject(response, MyPiaoshuListVo.class);
                    if (vo.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(vo.getList())) {
                            List<MyPiaoshuListVo.ListBean> list = vo.getList();
                            piaoShuList.addAll(list);
                            // Any non-empty page sets hasMore, while the footer is driven by page
                            // size: for example, 7 items marks the end with setNoMore(true), and
                            // 10 leaves paging on.
                            hasMore = (list.size() != 0);
                            recyclerView.setNoMore(false);
                            if (list.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                        }
                        // Decided from the accumulated list, so an empty later page still hides
                        // the empty layout if earlier pages had items.
                        if (piaoShuList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(Html.fromHtml("还未上传图书，马上<font color='#57B4F7'>漂一本</font>"));
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        if (DataUtil.isEmpty(vo.getList())) {
                            recyclerView.setNoMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setNoMore(true);
                        ToastUtil.showShort(activity, vo.getErrmsg());
                    }
                }
            }
        });
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, MyPiaoShuActivity.class);
        activity.startActivity(intent);
    }

    private DriftReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made from onCreate.
        unregisterReceiver(receiver);
    }

    private void registerDriftReceiver() {
        receiver = new DriftReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mydrifting");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Any "mydrifting" broadcast discards the loaded pages and reloads from page 1.
     */
    private class DriftReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            piaoShuList.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            loadPiaoShuList();
        }
    }

}
