/*
 * Shows the rings the current user has joined, drawing first on the LitePal cache and then on a
 * signed server request. Every reload of the cache goes through onUserInvisible, and that method
 * starts a network fetch only while loadState is 0. A successful fetch replaces both the list and
 * the cached rows for the user. Praise taps and broadcasts change single rows in place, and add,
 * exit and other ring broadcasts trigger a full reload. loadState records where a load came from:
 * 0 for a first or broadcast load, 1 for a pull refresh and 3 after a failed request.
 */
package com.velsanor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.MakeRingActivity;
import com.jaldatia.activity.SearchGroupCircleClockActivity;
import com.app.adapter.MyRingAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RefreshLayout;
import com.app.vo.MyRingList;
import com.app.vo.MyRingListVo;
import com.database.DBConversion;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.velsanor.activities.RingTeamInfoActivity;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 全部组圈
 */
public class AllGroupsFragment extends BaseLazyFragment {
    public static final String TAG = "com.velsanor.fragment.v";
    /**
     * Setting this to 1 or 3 stops onUserInvisible from starting another fetch.
     */
    private int loadState = 0;
    private ListView ringListView;
    private TextView emptyView;
    private MyRingAdapter adapter;
    private List<MyRingList> rings = new ArrayList();
    private RelativeLayout searchLayout;
    private View searchHeaderView;
    /**
     * Remembers the row opened in the detail screen, so a later praise broadcast can update that
     * row alone.
     */
    private View clickedView;
    private int clickedPosition = 0;
    private RingUpdateReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_groups, container, false);
        // initViews must come first because onUserInvisible uses adapter and emptyView.
        initViews(view);
        onUserInvisible();
        return view;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mygroups");
        intentFilter.addAction("addMygroups");
        intentFilter.addAction("Exitmygroups");
        // Registers only once, so going through stop and start again does not add a second
        // receiver; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (receiver == null) {
            receiver = new RingUpdateReceiver();
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Refills the list from the rows cached for the current user and rebinds the praise listener.
     * While loadState is 0 it also fetches from the server. The error handler sets loadState to 3
     * before it calls this, so a failed request falls back to the cache without retrying in a
     * loop.
     */
    private void onUserInvisible() {
        rings.clear();
        List<MyRingList> results = DataSupport.where("persionid=?", QYApplication.getCurrentUserId()).find(MyRingList.class);
        if (results != null) {
            rings.addAll(results);
            adapter.setOnDiggClickListener(new MyRingAdapter.OnDiggClickListener() {
                @Override
                public void onDiggClick(String ringId, View view, int position) {
                    praiseRing(ringId, view, position);
                }
            });
            adapter.notifyDataSetChanged();
        }
        if (loadState == 0) {
            fetchJoinedRings();
        }
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ring-creation screen with an empty argument.
                MakeRingActivity.start(getActivity(), "");
            }
        });
    }

    private void initViews(View view) {
        ringListView = view.findViewById(R.id.ring_listview);
        final RefreshLayout refreshLayout = view.findViewById(R.id.swipe_layout);
        emptyView = view.findViewById(R.id.tv_no_rings);
        searchHeaderView = getActivity().getLayoutInflater().inflate(R.layout.search_ring, null);
        searchLayout = (RelativeLayout) searchHeaderView.findViewById(R.id.rel_search);
        ringListView.setDivider(getResources().getDrawable(R.color.listview_item));
        // The divider height is in pixels.
        ringListView.setDividerHeight(20);
        adapter = new MyRingAdapter(getActivity(), rings);
        ringListView.setAdapter(adapter);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchGroupCircleClockActivity.class));
            }
        });
        ringListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes off the header count so the list position maps to an index in rings; with
                // one header, position 1 gives rings[0].
                clickedPosition = position - ringListView.getHeaderViewsCount();
                clickedView = view;
                RingTeamInfoActivity.start(getActivity(), rings.get(position - ringListView.getHeaderViewsCount()).getRingId());
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner after a fixed 1000 ms delay on every path. Setting loadState
                // to 1 means onUserInvisible only reloads the cache, so the explicit fetch below
                // is the only request made.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rings.clear();
                        loadState = 1;
                        adapter.notifyDataSetChanged();
                        if (NetUtil.checkNetwork(QYApplication.getAppContext())) {
                            onUserInvisible();
                            fetchJoinedRings();
                        } else {
                            onUserInvisible();
                            ToastUtil.showShort(getActivity(), "无法连接到网络，请检查网络设置");
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }

    /**
     * Sends no parameters. On success the server list becomes both the shown list and the cache
     * for persionid, and an empty list also deletes the cache. An empty body, a JSON error or a
     * non-zero errcode leaves the list and the cache unchanged.
     */
    private void fetchJoinedRings() {
        HttpHelper.postSigned(getActivity(), "http://app.rings.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?", null, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A first load is emptied before the cache is reloaded, and a pull refresh keeps
                // its state; both then end as 3.
                if (loadState == 0) {
                    rings.clear();
                }
                loadState = 3;
                onUserInvisible();
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.getString("errcode");
                        if ("0".equals(errcode)) {
                            Gson gson = new Gson();
                            // Gson parses the full body again into the typed object once errcode
                            // has been checked with org.json.
                            MyRingListVo vo = gson.fromJson(response, MyRingListVo.class);
                            List<MyRingList> results = vo.getList();
                            if (results.size() == 0) {
                                emptyView.setVisibility(View.GONE);
                                rings.clear();
                                DataSupport.deleteAll(MyRingList.class, "persionid=?", QYApplication.getCurrentUserId());
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.GONE);
                                // The cache stores the converted groups, while the list shows the
                                // raw results; old rows for the user are deleted first so that
                                // rings the user has left do not stay cached.
                                List groups = DBConversion.getInstance().getMyRings(results);
                                rings.clear();
                                DataSupport.deleteAll(MyRingList.class, "persionid=?", QYApplication.getCurrentUserId());
                                DataSupport.saveAll(groups);
                                rings.addAll(results);
                                adapter.setOnDiggClickListener(new MyRingAdapter.OnDiggClickListener() {
                                    @Override
                                    public void onDiggClick(String ringId, View view, int position) {
                                        praiseRing(ringId, view, position);
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            }
                            // An empty result turns emptyView into an orange, underlined prompt
                            // whose click opens ring creation.
                            if (rings.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("您还未加入或创建组圈，点击创建!");
                                emptyView.setTextColor(Color.rgb(250, 166, 96));
                                emptyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                emptyView.getPaint().setAntiAlias(true);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            // Shows the server's errmsg; the list keeps its current contents.
                            Toast.makeText(getActivity(), jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

            }
        });
    }

    /*点赞*/
    private void praiseRing(String ringId, final View view, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ringId", ringId);
        HttpHelper.postSigned(getActivity(), "http://app.rings.example/userCenter/API/v3/ringTheme/addRingPraise.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    // A result of "0" means the praise was added: the count rises by one and the
                    // row is marked. A result of "1" means it was cancelled: the count falls by
                    // one and the mark is cleared. Any other result changes nothing.
                    if ("0".equals(DataUtil.dealMessage(response))) {

                        Integer diggNumber = rings.get(position).getDiggNumber();
                        rings.get(position).setDiggNumber(diggNumber + 1);
                        rings.get(position).setIsDigg(true);
                        adapter.updateDiggNumber(view, position);
                    } else if ("1".equals(DataUtil.dealMessage(response))) { //    取消
                        rings.get(position).setIsDigg(false);
                        Integer diggNumber = rings.get(position).getDiggNumber();
                        rings.get(position).setDiggNumber(diggNumber - 1);
                        adapter.updateDiggNumber(view, position);
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Keeps the list in step with changes made in other screens while this fragment is alive.
     */
    private class RingUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Joining or leaving a ring forces a full reload. Offline, loadState is 0, so
            // onUserInvisible still starts a fetch after it reloads the cache.
            if (intent.getAction().equals("addMygroups") || intent.getAction().equals("Exitmygroups")) {
                loadState = 0;
                rings.clear();
                adapter.notifyDataSetChanged();
                if (NetUtil.checkNetwork(QYApplication.getAppContext())) {
                    fetchJoinedRings();
                } else {
                    onUserInvisible();
                    ToastUtil.showShort(getActivity(), "无法连接到网络，请检查网络设置");
                }
            } else {
                // A "mygroups" broadcast that carries praiseCount updates only the row last
                // opened. For example, "12" with isPraised true sets that row to 12 praises and
                // marks it. A count that is not a number is ignored.
                String praiseCount = intent.getStringExtra("praiseCount");
                boolean isPraise = intent.getBooleanExtra("isPraised", false);
                if (praiseCount != null) {
                    if (clickedPosition >= 0 && clickedPosition < rings.size()) {
                        Integer diggNumber;
                        try {
                            diggNumber = Integer.valueOf(praiseCount);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        rings.get(clickedPosition).setDiggNumber(diggNumber);
                        rings.get(clickedPosition).setIsDigg(isPraise);
                        adapter.updateDiggNumber(clickedView, clickedPosition);
                    }
                } else {
                    // A "mygroups" broadcast without praiseCount is treated as a change to
                    // membership and reloads everything.
                    loadState = 0;
                    rings.clear();
                    adapter.notifyDataSetChanged();
                    if (NetUtil.checkNetwork(QYApplication.getAppContext())) {
                        fetchJoinedRings();
                    } else {
                        onUserInvisible();
                        ToastUtil.showShort(getActivity(), "无法连接到网络，请检查网络设置");
                    }
                }
            }
        }

    }

}
