/*
 * Shows a paged list of items waiting to be received, reloaded by pull-to-refresh, by load-more
 * and by a broadcast with action "DaiShouFragment". The root view is inflated once and reused
 * across view recreations. Responses fill the shared items list that backs the adapter and toggle
 * an empty-state prompt. The host activity must implement OnBookActionListener, which gets -1 when
 * the prompt is tapped and -2 after a broadcast refresh.
 */
package com.velsanor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.adapter.PendingReceiveAdapter;
import com.app.tools.OnBookActionListener;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.DaiShouListVo;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plain support Fragment; the constructor-time state lives as long as the fragment instance, not
 * its view.
 */
public class WaitRecvFragment extends Fragment {
    private LinearLayout emptyLayout;
    private View rootView;
    private TextView emptyText;
    private AutoLoadRecyclerView recyclerView;
    private OnBookActionListener listener;
    private ArrayList<DaiShouListVo.ListBean> items = new ArrayList<>();
    private PendingReceiveAdapter adapter;
    private int pageNow = 1;
    private boolean hasMore;
    private RefreshReceiver refreshReceiver;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views, first load and receiver are set up only on the first call; later calls return
        // the same cached rootView.
        if(rootView == null){
            rootView =  inflater.inflate(R.layout.fragment_now_record_old_book, container, false);
            handler = new Handler();
            initViews();
            loadList();
            registerReceiver();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here rather than in onDestroyView, matching its
        // registration once per fragment instance.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup)rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    private void registerReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DaiShouFragment");
        getActivity().registerReceiver(refreshReceiver,intentFilter);
    }

    private void initViews() {
       emptyLayout = rootView.findViewById(R.id.linear_no);
        emptyText = rootView.findViewById(R.id.tv_no_jilu);
        recyclerView = rootView.findViewById(R.id.rcv_taoshu_zaijie);
        WZMGridLayoutManager gridLayoutManager = new WZMGridLayoutManager(1, 1, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PendingReceiveAdapter(getActivity(),items,R.layout.mydrifting_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay this clears the list on screen, then requests page 1;
                // completeRefresh runs before the response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        pageNow=1;
                        loadList();
                        recyclerView.completeRefresh();
                    }
                },1000);
            }
        });
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasMore is cleared right after the request so repeated scrolls do not
                        // fetch the same next page twice; a non-empty response sets it again.
                        if (hasMore) {
                            pageNow++;
                            loadList();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoadMore();
                    }
                },1000);
            }
        });
        //分割线
        recyclerView.addDivider(new DividerItemDecoration(getActivity(), R.color.listview_item, 10));
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state prompt asks the host activity to act with code -1.
                listener.onBookAction(-1);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnBookActionListener fails here with a
        // ClassCastException.
        if(activity != null){
            listener = (OnBookActionListener) activity;
        }
    }

    /**
     * Requests one page of 10 waiting-to-receive items for the current pageNow and merges the
     * result into items.
     */
    private void loadList(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pageSize","10");
        hashMap.put("pageNow",""+pageNow);
        HttpHelper.postSigned(getActivity(), "http://api.example/userCenter/API/v3/bookDrift/queryWaitRecv.do?", hashMap, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShort(getActivity(),R.string.server_is_busy);
            }

            public void handleResponse(String s) {
                if(s != null){
                    DaiShouListVo daiShouListVo = JSON.parseObject(s, DaiShouListVo.class);
                    if(daiShouListVo.getErrcode() == 0){
                        if(!DataUtil.isEmpty(daiShouListVo.getList())){
                            // Page 1 replaces the list, later pages append. A page of fewer than
                            // 10 items ends paging.
                            if(pageNow == 1) items.clear();
                            List<DaiShouListVo.ListBean> list = daiShouListVo.getList();
                            items.addAll(list);
                            hasMore = list.size() != 0;
                            recyclerView.setNoMore(false);
                            if(list.size() < 10) recyclerView.setNoMore(true);
                        }
                        // Checked after merging, so the empty prompt appears only when nothing at
                        // all is loaded.
                        if(items.size() == 0){
                            emptyText.setText(Html.fromHtml("当前没有待收记录，现在去<font color='#57B4F7'>接漂</font>"));
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            emptyLayout.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showShort(getActivity(),daiShouListVo.getErrmsg());
                    }
                }
            }
        });
    }

    /**
     * 刷新状态
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets to page 1, reloads, and tells the host activity with code -2 that a broadcast
            // refresh happened.
            items.clear();
            adapter.notifyDataSetChanged();
            pageNow=1;
            loadList();
            listener.onBookAction(-2);
        }
    }
}
