/*
 * Lists books waiting to be returned, in an AutoLoadRecyclerView with pull-to-refresh and
 * load-more paging of ten rows per request. The inflated rootView is kept across view recreation,
 * so view setup, the first request and receiver registration happen once per instance. pageNow and
 * hasMore drive paging, and the response handler appends rows to returnItems. A "DaiHuanFragment"
 * broadcast reloads from page 1 and reports -2 to the host through OnBookActionListener. Tapping
 * the empty text reports -1, so the host activity must implement that interface.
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
import com.app.adapter.ReturnBookAdapter;
import com.app.tools.OnBookActionListener;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.DaiHuanListVo;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PendingReturnFragment extends Fragment {
    private View rootView;
    private AutoLoadRecyclerView recyclerView;
    private ReturnBookAdapter returnAdapter;
    /**
     * A 1-based page number sent with each request. Refresh and the broadcast reset it to 1, and
     * load-more increments it.
     */
    private int pageNow = 1;
    private PendingReturnReceiver returnReceiver;
    private OnBookActionListener returnListener;
    /**
     * Created on the main thread in onCreateView, so the delayed refresh and load runnables touch
     * views on that thread.
     */
    private Handler handler;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private ArrayList<DaiHuanListVo.ListBean> returnItems = new ArrayList<>();
    /**
     * Set by a successful non-empty page and consumed by the next load-more.
     */
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the pager recreates this fragment's view, the cached rootView is returned as is,
        // with no re-inflation, reload or second receiver.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_now_record_old_book, container, false);
            handler = new Handler();
            initViews();
            loadPendingReturn();
            registerReturnReceiver();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(returnReceiver);
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    private void registerReturnReceiver() {
        returnReceiver = new PendingReturnReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DaiHuanFragment");
        getActivity().registerReceiver(returnReceiver, intentFilter);
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_taoshu_zaijie);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        returnAdapter = new ReturnBookAdapter(getActivity(), returnItems, "DaiHuanFragment", R.layout.mydrifting_item);
        recyclerView.setAdapter(returnAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1-second delay the rows are cleared and page 1 is requested.
                // refreshComplete runs as soon as the request is sent, not when the response
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        returnItems.clear();
                        returnAdapter.notifyDataSetChanged();
                        pageNow = 1;
                        loadPendingReturn();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });

        // Load-more starts disabled and is enabled by the first response with a full page.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int position) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hasMore is cleared right after requesting the next page. A second
                        // load-more before that response finds false and marks the list as
                        // finished.
                        if (hasMore) {
                            pageNow++;
                            loadPendingReturn();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.listview_item, 10));

        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 tells the host activity the empty-state link was tapped.
                returnListener.onBookAction(-1);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The cast throws ClassCastException if the activity does not implement
            // OnBookActionListener.
            returnListener = (OnBookActionListener) activity;
        }
    }

    private class PendingReturnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset as pull-to-refresh but without the delay; the host is then told -2.
            returnItems.clear();
            returnAdapter.notifyDataSetChanged();
            pageNow = 1;
            loadPendingReturn();
            returnListener.onBookAction(-2);
        }
    }

    /**
     * 全部待还加载
     */
    private void loadPendingReturn() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("pageNow", pageNow + "");

        HttpHelper.postSigned(getActivity(), "http://app.bookshare.example/userCenter/API/v3/bookDrift/queryWaitBack.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    DaiHuanListVo daiHuanListVo = JSON.parseObject(response, DaiHuanListVo.class);
                    if (daiHuanListVo.getErrcode() == 0) {
                        // A page for which DataUtil.isEmpty is true leaves returnItems and hasMore
                        // unchanged. Only the empty-state check below runs.
                        if (!DataUtil.isEmpty(daiHuanListVo.getList())){
                            // On page 1, rows still present from before are dropped so the list
                            // holds only this response.
                            if (pageNow == 1) {
                                returnItems.clear();
                            }
                            List<DaiHuanListVo.ListBean> bList = daiHuanListVo.getList();
                            returnItems.addAll(bList);
                            // Inside this branch the page has rows, so hasMore becomes true here.
                            hasMore = bList.size() != 0;
                            recyclerView.setNoMore(false);
                            // Fewer rows than the page size of 10 means this was the last page.
                            // Example: 7 rows turns load-more off. 10 rows leaves it on, and if
                            // nothing follows, the next page comes back empty.
                            if (bList.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                        }
                        // The empty state depends on the accumulated list, not just this page.
                        if (returnItems.size() == 0) {
                            emptyText.setText(Html.fromHtml("当前没有待还记录，现在去<font color='#57B4F7'>接漂</font>"));
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        returnAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero errcode shows the server's errmsg and leaves the list as it
                        // was.
                        ToastUtil.showShort(getActivity(), daiHuanListVo.getErrmsg());
                    }
                }
            }
        });
    }


}
