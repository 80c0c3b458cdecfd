/*
 * Lists organizations with pull-to-refresh and load-more, 20 per request selected by pageNo, and
 * lets the user like a row. Refresh clears ringList and resets pageNo to 1; load-more advances
 * pageNo only when the previous reply returned items. Replies append to ringList and reset
 * load-more, and the like callback set on the adapter sends a row's tag to the praise endpoint and
 * adjusts that row's local count from the reply.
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
import com.app.adapter.RingListAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.RingList;
import com.app.vo.RingListVo;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrgListActivity extends BaseActivity {

    private OrgListActivity activity;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private Handler handler;
    /**
     * True after a reply with at least one row; cleared when a load is started, so repeated
     * scrolls do not stack requests.
     */
    private boolean hasMore;
    /**
     * 1-based page number, sent as a string.
     */
    private int pageNo = 1;
    private RingListAdapter adapter;
    private ArrayList<RingList> ringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_list);

        activity = this;
        handler = new Handler();

        initTopBar();
        initRecyclerView();
        loadRings();
    }

    private void initRecyclerView() {
        noDataLayout = (LinearLayout) findViewById(R.id.linear_no);
        noDataText = (TextView) findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_orglist);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new RingListAdapter(activity, ringList, R.layout.myring_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first because handleResponse appends.
                        ringList.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        loadRings();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more stays off until a reply returns a full page.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                // Load-more runs after 10 ms, while refresh waits one second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            // pageNo is advanced before sending; hasMore then stays false until a
                            // reply with rows arrives.
                            pageNo++;
                            loadRings();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 10);
            }
        });
        recyclerView.addDivider(new DividerItemDecoration(activity, R.color.listview_item, 10));
    }

    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.top_bar_content);
        Button btnAdd = (Button) findViewById(R.id.top_bar_next);
        tvTitle.setText("漂书组织");
        btnAdd.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadRings() {
        HashMap<String, String> params = new HashMap<>();
        // The page size matches the threshold of 20 used below to decide whether more pages exist.
        params.put("pageSize", "20");
        params.put("pageNo", pageNo + "");

        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookOrg/findBookOrg.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
                recyclerView.setNoMore(true);
            }

            public void handleResponse(String ringListResult) {
                if (!DataUtil.isEmpty(ringListResult)) {
                    RingListVo ringListVo = new Gson().fromJson(ringListResult, RingListVo.class);
                    // errcode is compared here as the string "0".
                    if (ringListVo.getErrcode().equals("0")) {
                        List<RingList> list = ringListVo.getList();
                        ringList.addAll(list);
                        adapter.notifyDataSetChanged();
                        hasMore = list.size() != 0;
                        recyclerView.setNoMore(false);
                        // Example: 20 rows leave load-more on; 13 rows turn it off; 0 rows also
                        // set hasMore false.
                        if (list.size() < 20) {
                            recyclerView.setNoMore(true);
                        }
                        // Reset on every successful reply; the adapter reports the row's tag and
                        // position.
                        adapter.setListener(new RingListAdapter.LikeListener() {
                            @Override
                            public void onLike(String tag, int position) {
                                praiseRing(tag, position);
                            }
                        });
                        if (ringList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            // Shown only when the combined list is empty after a successful reply.
                            noDataText.setText("暂时还没有漂流组织");
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero errcode disables load-more and shows the server message,
                        // keeping existing rows.
                        recyclerView.setNoMore(true);
                        String errmsg = ringListVo.getErrmsg();
                        ToastUtil.showShort(activity, errmsg);
                    }
                }
            }
        });

    }

    /**
     * The reply is classified by DataUtil.dealMessage: "0" marks the row liked and adds one, "1"
     * unmarks it and subtracts one, and any other value changes nothing.
     */
    private void praiseRing(String reqTag, final int position) {
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("ringId", reqTag);
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/ringTheme/addRingPraise.do?", bodyParams,
                new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        if (!DataUtil.isEmpty(result)) {
                            if ("0".equals(DataUtil.dealMessage(result))) {
                                // Example: diggNumber 3 becomes 4 on "0" and 2 on "1"; the row is
                                // read by position when the reply arrives.
                                Integer diggNumber = ringList.get(position).getDiggNumber();
                                ringList.get(position).setDiggNumber(diggNumber + 1);
                                ringList.get(position).setIsDigg(true);
                                adapter.notifyDataSetChanged();

                            } else if ("1".equals(DataUtil.dealMessage(result))) {
                                ringList.get(position).setIsDigg(false);
                                Integer diggNumber = ringList.get(position).getDiggNumber();
                                ringList.get(position).setDiggNumber(diggNumber - 1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Network failures leave the row unchanged and show no message.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });
    }

    /**
     * Launches the list with no extras; the first page is loaded in onCreate.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OrgListActivity.class);
        activity.startActivity(intent);
    }


}
