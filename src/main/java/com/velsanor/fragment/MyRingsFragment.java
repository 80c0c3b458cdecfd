/*
 * Lists the user's rings in a pull-to-refresh list, with the LitePal cache as the first source and
 * a signed server request as the refresh. Loading is lazy: loadData runs only when userVisible is
 * set, the view exists and needsLoad is still true. It shows a spinner dialog when the cache is
 * empty and the device is online. onUserInvisible reloads the cache and, while loadState is 0,
 * asks the list to refresh on its own. Pull refreshes and add or exit broadcasts also rebuild the
 * list. Page analytics are paired across onResume and onPause.
 */
package com.velsanor.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.MakeRingActivity;
import com.app.dialog.DialogHelper;
import com.app.tools.util.DataUtil;
import com.app.tools.util.NetUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.MyRingList;
import com.app.vo.MyRingListVo;
import com.database.DBConversion;
import com.database.DBHelper;
import com.database.bean.MyGroups;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.velsanor.activities.RingTeamInfoActivity;
import com.velsanor.adapter.MyGroupsAdapter;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;
import com.jaldatia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 我的组圈
 */
public class MyRingsFragment extends BaseLazyFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private List<MyRingList> rings = new ArrayList();
    private PullToRefreshListView refreshView;
    private ListView listView;
    private MyGroupsAdapter ringAdapter;
    private RingRefreshReceiver receiver;
    private ProgressDialog loadingDialog;
    public static final String TAG = "com.velsanor.fragment.w";
    /**
     * Cleared after the first fetch response arrives, or when the cache already holds rows, so
     * loadData works only once.
     */
    private boolean needsLoad = true;
    /**
     * Set once initViews has run, so loadData does not touch the views before they exist.
     */
    private boolean viewCreated = false;
    private int loadState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_layout_refresh_listview, container, false);
        initViews(view);
        // viewCreated is set before the cache load so that a later loadData call can work.
        viewCreated = true;
        onUserInvisible();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (receiver == null) {
            receiver = new RingRefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("addMygroups");
            filter.addAction("Exitmygroups");
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }


    /**
     * Refills the list from the cached rows for the current user and ends any refresh in progress.
     * autoRefresh runs only while loadState is 0; onPullDownToRefresh sets loadState to 1 first,
     * so a manual pull does not start another one.
     */
    private void onUserInvisible() {
        rings.clear();
        List<MyRingList> result = DataSupport.where("persionid=?", QYApplication.getCurrentUserId()).find(MyRingList.class);
        if(null != result){

            rings.addAll(result);
            ringAdapter.notifyDataSetChanged();
        }
        QYApplication.finishPullRefresh(refreshView, TAG);
        if (loadState == 0) {
            refreshView.autoRefresh(true, 1000L);
        }
    }

    private List<MyGroups> queryLocalGroups(){
        // Reads the cached MyGroups for the current user, newest jointime first.
        return  DBHelper.getInstance().findAllByOrder(MyGroups.class,"jointime desc","userid=?",QYApplication.getCurrentUserId());
    }

    private void initViews(View view) {
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.common_layout_refresh_listView_title);
        titleLayout.setVisibility(View.GONE);
        refreshView = (PullToRefreshListView) view.findViewById(R.id.refresh_listview);
        listView = refreshView.getRefreshableView();
        listView.setDivider(null);
        QYApplication.initPullRefreshShort(refreshView, this, false, false, TAG);
        loadingDialog = DialogHelper.createSpinnerDialog(getActivity(), "加载中···", false);
        ringAdapter = new MyGroupsAdapter(getActivity(), rings);
        listView.setAdapter(ringAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and position 1 opens ring creation; every other position
                // is mapped to a ring by ringAdapter.getRing.
                if (position > 0) {
                    if (position == 1) {
                        MakeRingActivity.start(getActivity(),"");
                    } else {
                        RingTeamInfoActivity.start(getActivity(), ringAdapter.getRing(position).getRingId());
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // loadState 1 stops onUserInvisible from starting an automatic refresh, so the fetch below
        // is the only request.
        rings.clear();
        loadState = 1;
        ringAdapter.notifyDataSetChanged();
        if (NetUtil.checkNetwork(QYApplication.getAppContext())) {
            onUserInvisible();
            fetchJoinedRings(QYApplication.getCurrentUserId());
        } else {
            onUserInvisible();
            ToastUtil.showShort(getActivity(), "无法连接到网络，请检查网络设置");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    private class RingRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            rings.clear();
            loadState = 0;
            ringAdapter.notifyDataSetChanged();
            if (NetUtil.checkNetwork(QYApplication.getAppContext())) {
                onUserInvisible();
                fetchJoinedRings(QYApplication.getCurrentUserId());
            } else {
                onUserInvisible();
                ToastUtil.showShort(getActivity(), "无法连接到网络，请检查网络设置");
            }

        }
    }

    private void fetchJoinedRings(String userId) {
        HttpHelper.postSigned(getActivity(), "http://app.rings.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?", null, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a load with loadState 0 is emptied first; every failure then sets loadState
                // to 3, falls back to the cache, shows the busy message at the top and closes the
                // spinner.
                if (loadState == 0) {
                    rings.clear();
                }
                loadState = 3;
                onUserInvisible();
                ToastUtil.show(getActivity(), R.string.server_is_busy, Gravity.TOP);
                loadingDialog.dismiss();
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.getString("errcode");
                        if ("0".equals(errcode)) {
                            Gson gson = new Gson();
                            MyRingListVo vo = gson.fromJson(response, MyRingListVo.class);
                            List<MyRingList> results = vo.getList();
                            // Old cached rows for persionid are deleted before the converted
                            // groups are saved, so the cache matches the latest server list.
                            List groups = DBConversion.getInstance().getMyRings(results);
                            rings.clear();
                            //更新数据库
                            DataSupport.deleteAll(MyRingList.class, "persionid=?", QYApplication.getCurrentUserId());
                            DataSupport.saveAll(groups);
                            rings.addAll(results);

                            ringAdapter.notifyDataSetChanged();
                            QYApplication.finishPullRefresh(refreshView, TAG);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner is closed and needsLoad is cleared after any response, including an
                // empty body, a JSON error or a non-zero errcode, so loadData will not retry by
                // itself.
                loadingDialog.dismiss();
                needsLoad = false;
            }
        });
    }

    @Override
    protected void loadData() {
        if (!userVisible) {
            return;
        }
        if (!needsLoad) {
            return;
        }
        if (viewCreated) {
            rings.clear();
            List<MyRingList> result = DataSupport.where("persionid=?", QYApplication.getCurrentUserId()).find(MyRingList.class);
            if(null != result){
                rings.addAll(result);
            }

            // With nothing cached, it fetches whether or not the device is online; the spinner is
            // shown only when online, so an offline attempt fails without a dialog left on screen.
            if (rings.size() == 0) {
                if (NetUtil.checkNetwork(getActivity())) {
                    loadingDialog.show();
                } else {
                    loadingDialog.dismiss();
                }
                fetchJoinedRings(QYApplication.getCurrentUserId());
            } else {
                // Cached rows are enough for the first display, so no request is made here.
                needsLoad = false;
                if (ringAdapter != null) {
                    ringAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void onPause() {
        // onPause ends the page that onResume starts under the same name; the two names must match
        // for the analytics pairing.
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("我的组圈");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("我的组圈");
    }
}
