/*
 * Shows the activities of one organization, whose id arrives as the "orgId" extra, in a
 * pull-to-refresh, auto-loading list, and lets the user toggle a like on each row. onCreate builds
 * the list, requests the first page and registers a broadcast receiver. Each page request sends
 * the createTime of the last loaded item as lastTime, and the response appends items, moves that
 * value forward and decides whether load-more stays enabled. Refresh, load-more, the like request
 * and the receiver all change the shared actList and then notify the adapter. onDestroy
 * unregisters the receiver.
 */
package com.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.OrgActionListVo;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgActionListActivity extends BaseActivity {

    private OrgActionListActivity activity;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private OrgActionListAdapter adapter;
    private Handler handler;
    /**
     * Set by a successful response that returned at least one item, and cleared as soon as a load
     * is started, so a second scroll to the end before the reply arrives shows no-more instead of
     * sending a duplicate request.
     */
    private boolean hasMore;
    private String orgId;
    private ArrayList<OrgActionListVo.ListBean> actList = new ArrayList<>();
    /**
     * createTime of the last item in actList, used as the paging value; 0 means the first page, so
     * no lastTime parameter is sent, and refresh resets it to 0.
     */
    private long lastTime = 0;
    private ActionChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_action_list);

        activity = this;
        handler = new Handler();
        // start() is the method here that puts this extra on the intent.
        orgId = getIntent().getStringExtra("orgId");

        initTopBar();
        initRecyclerView();
        loadActivities();
        registerActionReceiver();
    }

    private void initRecyclerView() {
        noDataLayout = (LinearLayout) findViewById(R.id.linear_no);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_orgactionlist);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new OrgActionListAdapter(activity, actList, R.layout.orgaction_list_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second, then clears, resets and refetches; refreshComplete
                // runs right after the request is sent, not when its reply arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // handleResponse appends, so without this clear a refresh would add the
                        // first page again after the existing rows.
                        actList.clear();
                        adapter.notifyDataSetChanged();
                        lastTime = 0;
                        loadActivities();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more starts disabled; the first successful response re-enables it only when it
        // returns a full page.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            loadActivities();
                            // Cleared after sending so the next load waits for this reply to set
                            // hasMore again.
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addDivider(new DividerItemDecoration(activity, R.color.listview_item, 10));
    }

    private void loadActivities() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookOrgId", orgId);
        // Example: the first call sends only bookOrgId; after a page whose last item has
        // createTime 1700, the next call also sends lastTime "1700".
        if (lastTime != 0) {
            params.put("lastTime", lastTime + "");
        }

        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookOrg/findActBookOrg.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only stops further load-more; rows already shown are kept.
                recyclerView.setNoMore(true);
            }

            public void handleResponse(String actionList) {
                // An empty reply is ignored, leaving the list, load-more state and empty view
                // unchanged.
                if (!DataUtil.isEmpty(actionList)) {
                    OrgActionListVo actListVo = new Gson().fromJson(actionList, OrgActionListVo.class);
                    if (actListVo.getErrcode() == 0) {
                        List<OrgActionListVo.ListBean> list = actListVo.getList();
                        actList.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (!DataUtil.isEmpty(actList)) {
                            // Taken from the last item of the whole list, not just this page; if
                            // the list is still empty, the previous value is kept.
                            lastTime = actList.get(actList.size() - 1).getCreateTime();
                        }
                        // Example: 10 items give hasMore true and load-more on; 7 items give
                        // hasMore true but load-more off; 0 items give hasMore false and load-more
                        // off.
                        hasMore = list.size() != 0;
                        recyclerView.setNoMore(false);
                        if (list.size() < 10) {
                            recyclerView.setNoMore(true);
                        }
                        if (actList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        // Reset on every successful reply; it looks up actList by position at
                        // click time, so it always reads the current list.
                        adapter.setItemClickListener(new OrgActionListAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                toggleDigg(actList.get(position));
                            }
                        });
                    } else {
                        // A non-zero errcode shows the server message and disables load-more
                        // without touching the rows.
                        ToastUtil.showShort(activity, actListVo.getErrmsg());
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }

    //    点赞
    private void toggleDigg(final OrgActionListVo.ListBean bean) {
        // The same request is sent for liking and unliking, keyed by the item's actId; the local
        // state is flipped only when the reply's errcode is 0.
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", bean.getActId());

        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookOrg/setBookOrgActDigg.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String diggResult) {
                if (!DataUtil.isEmpty(diggResult)) {
                    try {
                        JSONObject result = new JSONObject(diggResult);
                        int errcode = result.getInt("errcode");
                        String errmsg = result.getString("errmsg");
                        if (errcode == 0) {
                            // The new count comes from the local value, not the reply: liked with
                            // 5 gives 4 and not liked; not liked with 5 gives 6 and liked.
                            int count = bean.getDiggCount();
                            if (bean.isHasDigg()) {
                                count--;
                            } else {
                                count++;
                            }
                            bean.setDiggCount(count);
                            bean.setHasDigg(!bean.isHasDigg());
                            adapter.notifyDataSetChanged();
                        }
                        // The server message is shown for both success and failure codes.
                        ToastUtil.showShort(activity, errmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.top_bar_content);
        Button btnAdd = (Button) findViewById(R.id.top_bar_next);
        tvTitle.setText("活动列表");
        btnAdd.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Puts orgId on the intent for onCreate to read.
     */
    public static void start(Context context,String orgId) {
        Intent intent = new Intent(context, OrgActionListActivity.class);
        intent.putExtra("orgId",orgId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made from onCreate.
        unregisterReceiver(receiver);
    }

    private void registerActionReceiver() {
        receiver = new ActionChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        //删除活动
        mFilter.addAction("DELOrgActionListActivity");
        //活动更新
        mFilter.addAction("OrgActionListActivity");
        // The update action is the same string the adapter passes to OrgActionDetailActivity.start
        // together with the row position.
        this.registerReceiver(receiver, mFilter);
    }

    /**
     * Handles the two registered actions; only the update action changes data here.
     */
    private class ActionChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
//            删除活动
            if ("DELOrgActionListActivity".equals(action)) {
                intent.getIntExtra("itemIndex", 0);
            } else if ("OrgActionListActivity".equals(action)) {
                int itemIndex = intent.getIntExtra("itemIndex", 0);
                // itemIndex defaults to 0 when absent; an index outside the current list, for
                // example after a refresh shrank it, is ignored.
                if (itemIndex < 0 || itemIndex >= actList.size()) {
                    return;
                }
                int conmmentCount = intent.getIntExtra("conmmentCount", 0);
                int pointCount = intent.getIntExtra("pointCount", 0);
                boolean isPoint = intent.getBooleanExtra("isPoint", false);
                OrgActionListVo.ListBean item = actList.get(itemIndex);
                // Counts and like state are replaced with the broadcast values, not adjusted;
                // missing extras become 0 or false.
                item.setDiggCount(pointCount);
                item.setReplyCount(conmmentCount);
                item.setHasDigg(isPoint);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds each ListBean to a row: a tap on the like count is forwarded by position to the
     * listener the activity sets, and a tap on the comment count or the row opens
     * OrgActionDetailActivity with actId, position and the update action string.
     */
    static class OrgActionListAdapter extends BaseRecyclerAdapter<OrgActionListVo.ListBean> {

        private Activity activity;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        ItemClickListener itemClickListener;

        public interface ItemClickListener {
            void onItemClick(int position);
        }

        public interface StringListener{
            void onResult(String result);
        }

        public void setStringListener(StringListener stringListener) {
            this.stringListener = stringListener;
        }

        StringListener stringListener;

        public OrgActionListAdapter(Activity context,ArrayList<OrgActionListVo.ListBean> list, int layoutId) {
            super(context, list, layoutId);
            this.activity = context;
        }

        @Override
        protected void convert(RecyclerViewHolder helper, final OrgActionListVo.ListBean item,final int position) {
            TextView tvRemark = (TextView) helper.getView(R.id.tv_action_list_marke);
            TextView tvCommendCount = (TextView) helper.getView(R.id.tv_commentCount);
            TextView tvDiggCount = (TextView) helper.getView(R.id.tv_praiseCount);
            TextView tvDate = (TextView) helper.getView(R.id.tv_action_list_date);
            // Null or empty remarks are cleared explicitly because rows are recycled and would
            // otherwise keep an earlier row's text.
            if (!DataUtil.isEmpty(item.getRemark())) {
                tvRemark.setText(item.getRemark());
            } else {
                tvRemark.setText("");
            }
            tvCommendCount.setText(item.getReplyCount() + "");
            tvDiggCount.setText(item.getDiggCount() + "");
            // createTime is passed to Date as milliseconds and formatted relative to the current
            // time by DateUtil.getStartDate.
            tvDate.setText(DateUtil.getStartDate(new Date(item.getCreateTime()),new Date()));
            tvDiggCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set by the activity only after a successful reply.
                    itemClickListener.onItemClick(position);
                }
            });
            tvCommendCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is sent so the update broadcast can address this row in
                    // actList.
                    OrgActionDetailActivity.start(activity, item.getActId(), position,"OrgActionListActivity");
                }
            });
            helper.getView(R.id.linear_action_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrgActionDetailActivity.start(activity, item.getActId(), position,"OrgActionListActivity");

                }
            });

        }
    }


}
