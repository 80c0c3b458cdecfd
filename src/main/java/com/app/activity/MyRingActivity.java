/*
 * Shows the rings the user belongs to in a ListView with a search header, built by the
 * AppBaseActivity template through getLayoutId and initData. Loading runs through resetRingList,
 * which starts loadRings only while loadState is 0; pull-to-refresh sets loadState to 1 and calls
 * loadRings directly. A successful load replaces ringList and installs the praise callback, which
 * calls togglePraise to update one row. A receiver registered in onStart either patches counts on
 * the last opened row or triggers a full reload. ringList is shared with MyRingAdapter, so it is
 * changed in place and followed by a notify or updateDiggNumber.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.MyRingAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RefreshLayout;
import com.app.vo.MyRingList;
import com.app.vo.MyRingListVo;
import com.database.DBConversion;
import com.google.gson.Gson;
import com.velsanor.activities.RingTeamInfoActivity;
import com.jaldatia.R;
import com.jaldatia.activity.SearchGroupCircleClockActivity;
import com.jaldatia.base.AppBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/activity/MyRingActivity")
public class MyRingActivity extends AppBaseActivity {
    private MyRingActivity activity;
    private ListView listView;
    private MyRingAdapter adapter;
    private RelativeLayout searchLayout;
    private TextView emptyText;
    /**
     * Index into ringList, already adjusted for the header, and the row view of the last ring
     * opened; the receiver uses them to apply counts changed on the detail screen.
     */
    private int clickedPosition = 0;
    private View clickedView;
    /**
     * Only state 0 lets resetRingList start a request; the error callback sets 3 so its own
     * resetRingList call does not request again.
     */
    private int loadState = 0; // 代表加载状态，0代表首次加载，1代表正在刷新，3代表加载失败
    private View searchHeader;
    private List<MyRingList> ringList = new ArrayList<>();
    private RingReceiver receiver;

    @Override
    protected void initData() {
        // The loading dialog is hidden in either callback of loadRings.
        showLoading("努力加载中...", false);
        activity = this;
        initTopBar();
        initViews2();
        // With loadState still 0, this call issues the first loadRings.
        resetRingList();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_ring;
    }

    private void initTopBar() {
        TextView ctTextView = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);
        ctTextView.setText("我的组圈");
        nextButton.setText("建组圈");
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRingActivity.this.finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeRingActivity.start(activity, "");
            }
        });
    }

    private void initViews2() {
        listView = (ListView) findViewById(R.id.ring_listview);
        final RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        emptyText = (TextView) findViewById(R.id.tv_no_rings);
        // Inflated without a parent and added as a non-selectable header, so adapter positions are
        // offset by getHeaderViewsCount.
        searchHeader = getLayoutInflater().inflate(R.layout.search_ring, null);
        searchLayout = (RelativeLayout) searchHeader.findViewById(R.id.rel_search);
        listView.setDivider(getResources().getDrawable(R.color.listview_item));
        listView.setDividerHeight(20);
        adapter = new MyRingAdapter(activity, ringList);
        listView.addHeaderView(searchHeader, null, false);
        listView.setAdapter(adapter);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SearchGroupCircleClockActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with the search header present, tapping the first ring gives position
                // 1, which maps to ringList index 0.
                activity.clickedPosition = position - listView.getHeaderViewsCount();
                clickedView = view;
                RingTeamInfoActivity.start(activity, ringList.get(position - listView.getHeaderViewsCount()).getRingId());
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadState is set to 1 before resetRingList, so that call only clears the list
                // and rebinds the empty-text click, and exactly one loadRings follows when online.
                // Offline, the list is simply left empty.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ringList.clear();
                        loadState = 1;
                        adapter.notifyDataSetChanged();
                        boolean isNetUtil = NetUtil.checkNetwork(QYApplication.getAppContext());
                        if (isNetUtil) {
                            resetRingList();
                            loadRings();
                        } else {
                            resetRingList();
                            ToastUtil.showShort(activity, "无法连接到网络，请检查网络设置");
                        }
                        // The spinner stops once the request is queued, before any response.
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * On success with items, the response replaces ringList completely; an empty result leaves the
     * list as it was, and only a list that ends up empty shows the create prompt.
     */
    private void loadRings() {
        //全部
        HttpHelper.postSigned(activity, "http://api.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?", null, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadState == 0) {
                    ringList.clear();
                }
                // Setting 3 before resetRingList stops that call from firing loadRings again,
                // which would otherwise repeat on every failure.
                loadState = 3;
                hideLoading();
                resetRingList();
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String result) {
                if (!DataUtil.isEmpty(result)) {
                    hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // errcode is read as a string and compared with "0"; any other value shows
                        // errmsg as a toast and leaves the list untouched.
                        if ("0".equals(jsonObject.getString("errcode"))) {
                            Gson gson = new Gson();
                            MyRingListVo myRingListVo = gson.fromJson(result, MyRingListVo.class);
                            List<MyRingList> arrayList = myRingListVo.getList();
                            if (arrayList.size() == 0) {
                                emptyText.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                DBConversion.getInstance().getMyRings(arrayList);
                                ringList.clear();
                                ringList.addAll(arrayList);
                                // Installed before notifyDataSetChanged, so rows bound after this
                                // load already report praise taps.
                                adapter.setOnDiggClickListener(new MyRingAdapter.OnDiggClickListener() {
                                    @Override
                                    public void onDiggClick(String ringId, View view, int position) {
                                        togglePraise(ringId, view, position);
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            }
                            // The empty prompt is styled orange and underlined; its click opening
                            // MakeRingActivity is bound in resetRingList.
                            if (ringList.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("您还未加入或创建组圈，点击创建!");
                                emptyText.setTextColor(Color.rgb(250, 166, 96));
                                emptyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                emptyText.getPaint().setAntiAlias(true);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(activity, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void togglePraise(final String ringId, final View view, final int position) {
        // A "0" status means a praise was added, so the count goes up, for example 5 to 6, and
        // isDigg becomes true; "1" means it was removed, so the count goes down and isDigg becomes
        // false. Only the tapped row is redrawn.
        Map<String, String> params = new HashMap<>();
        params.put("ringId", ringId);
        HttpHelper.postSigned(activity, "http://api.example/userCenter/API/v3/ringTheme/addRingPraise.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            public void handleResponse(String msg) {
                // The position is checked again because the list may have been cleared or reloaded
                // while the request was in flight.
                if (!DataUtil.isEmpty(msg) && isListPosition(position)) {
                    if ("0".equals(DataUtil.dealMessage(msg))) { // 根据状态改变图片
                        Integer praiseCount = ringList.get(position).getDiggNumber();
                        ringList.get(position).setDiggNumber((praiseCount + 1));
                        ringList.get(position).setIsDigg(true);
                        adapter.updateDiggNumber(view, position);
                    } else if ("1".equals(DataUtil.dealMessage(msg))) {
                        ringList.get(position).setIsDigg(false);
                        Integer praiseCount = ringList.get(position).getDiggNumber();
                        ringList.get(position).setDiggNumber((praiseCount - 1));
                        adapter.updateDiggNumber(view, position);
                    }
                }
            }
        });
    }

    /**
     * onStart runs every time the activity becomes visible; the null check keeps a single
     * registration, which lasts until onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 只注册一次，避免重复注册导致泄漏
        if (receiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mygroups");
        intentFilter.addAction("addMygroups");
        intentFilter.addAction("Exitmygroups");
        intentFilter.addAction("addmygroupscomment");
        receiver = new RingReceiver();
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private class RingReceiver extends BroadcastReceiver {
        /**
         * The four actions registered in onStart arrive here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 加入一个组圈，退出一个组圈均刷新列表
            if (intent.getAction().equals("addMygroups") || intent.getAction().equals("Exitmygroups")) {
                // Joining or leaving a ring forces a full reload, with loadState reset to 0 and
                // the list emptied at once.
                loadState = 0;
                ringList.clear();
                adapter.notifyDataSetChanged();
                boolean isNetUtil = NetUtil.checkNetwork(QYApplication.getAppContext());
                if (isNetUtil) {
                    loadRings();
                } else {
                    resetRingList();
                    ToastUtil.showShort(activity, "无法连接到网络，请检查网络设置");
                }
            } else {
                // The new comment count goes to the last opened row; a missing or non-numeric
                // extra, or a position no longer in the list, is ignored.
                if (intent.getAction().equals("addmygroupscomment")) { // 评论数更新
                    String allCommentCount = intent.getStringExtra("all_comment_count");
                    Integer commentCount = parseCount(allCommentCount);
                    if (commentCount != null && isListPosition(clickedPosition)) {
                        ringList.get(clickedPosition).setDynamicNumber(commentCount);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // For the remaining action, a praiseCount extra updates only the last opened
                    // row, and without that extra the whole list is reloaded.
                    String praiseCount = intent.getStringExtra("praiseCount");
                    boolean isPraised = intent.getBooleanExtra("isPraised", false);
                    if (praiseCount != null) {
                        Integer praiseNumber = parseCount(praiseCount);
                        if (praiseNumber != null && isListPosition(clickedPosition)) {
                            ringList.get(clickedPosition).setDiggNumber(praiseNumber);
                            ringList.get(clickedPosition).setIsDigg(isPraised);
                            adapter.updateDiggNumber(clickedView, clickedPosition);
                        }
                    } else {
                        loadState = 0;
                        ringList.clear();
                        adapter.notifyDataSetChanged();
                        boolean isNetUtil = NetUtil.checkNetwork(QYApplication.getAppContext());
                        if (isNetUtil) {
                            loadRings();
                        } else {
                            resetRingList();
                            ToastUtil.showShort(activity, "无法连接到网络，请检查网络设置");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for null or non-numeric text, because Integer.valueOf throws
     * NumberFormatException in both cases.
     */
    private Integer parseCount(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Guards every index coming from an earlier click or request against a list that has since
     * shrunk.
     */
    private boolean isListPosition(int position) {
        return position >= 0 && position < ringList.size();
    }

    /**
     * Always empties the list but requests data only in state 0, and rebinds the empty-text click
     * on each call.
     */
    private void resetRingList() {
        ringList.clear();
        if (loadState == 0) {
            loadRings();
        }
        // 点击发起圈增加跳转
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeRingActivity.start(activity, "");
            }
        });
    }

    /**
     * Opens this screen from any Context.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, MyRingActivity.class);
        activity.startActivity(intent);
    }
}
