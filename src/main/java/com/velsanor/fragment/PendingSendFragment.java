/*
 * Shows a paged list of pending-send items from the server, 10 per page, in a recycler view with
 * pull-to-refresh and automatic load-more. The root view is inflated once and then reused:
 * onCreateView builds it only while rootView is null, and onDestroyView detaches it so it can be
 * returned again later. pageNow and hasMore are shared by loadPendingSend, the refresh and
 * load-more handlers and the broadcast receiver. Refresh and broadcast reset to page 1, while
 * load-more advances the page only while hasMore is true. The host activity must implement
 * OnBookActionListener. It receives 0 when the empty text is tapped and -2 after a
 * broadcast-triggered reload.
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

import com.android.volley.VolleyError;
import com.app.adapter.PendingSendAdapter;
import com.app.tools.OnBookActionListener;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.DaiFaListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PendingSendFragment extends Fragment {
    private View rootView;
    private AutoLoadRecyclerView recyclerView;
    private PendingSendAdapter pendingAdapter;
    /**
     * One-based page number sent with each request; refresh and the broadcast receiver reset it to
     * 1.
     */
    private int pageNow = 1;
    /**
     * Set by each successful response to whether that page had any items, and cleared as soon as a
     * load-more request is sent. Until that response arrives, further load-more calls only mark
     * no-more.
     */
    private boolean hasMore;
    private PendingSendReceiver pendingReceiver;
    private OnBookActionListener pendingListener;
    private Handler handler;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private ArrayList<DaiFaListVo.ListBean> pendingItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached rootView, so the initial load and the receiver
        // registration happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_now_record_old_book, container, false);
            handler = new Handler();
            initViews();
            loadPendingSend();
            registerPendingReceiver();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(pendingReceiver);
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
    }

    private void registerPendingReceiver() {
        pendingReceiver = new PendingSendReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DaiFaFragment");
        getActivity().registerReceiver(pendingReceiver, intentFilter);
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_taoshu_zaijie);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        pendingAdapter = new PendingSendAdapter(getActivity(), pendingItems, R.layout.mydrifting_item);
        recyclerView.setAdapter(pendingAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms the list is cleared and page 1 is requested. refreshComplete runs
                // as soon as the request is sent, not when its response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingItems.clear();
                        pendingAdapter.notifyDataSetChanged();
                        pageNow = 1;
                        loadPendingSend();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });

        // Starts in the no-more state; a response with a full page of 10 items switches it back
        // off.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int position) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 10 items, so hasMore is true. Load-more then
                        // requests page 2 and clears hasMore. If page 2 returns 4 items, hasMore
                        // is true again, but no-more is set because 4 is less than 10. A page that
                        // returns 0 items leaves hasMore false, so the next load-more only sets
                        // no-more.
                        if (hasMore) {
                            pageNow++;
                            loadPendingSend();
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
                // pendingListener is set in onAttach; 0 is the action the host receives for a tap
                // on the empty prompt.
                pendingListener.onBookAction(0);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The cast throws ClassCastException if the host activity does not implement
            // OnBookActionListener.
            pendingListener = (OnBookActionListener) activity;
        }
    }

    private class PendingSendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset as pull-to-refresh, but without the delay. The host is told with -2 right
            // after the request is sent, before its response arrives.
            pendingItems.clear();
            pendingAdapter.notifyDataSetChanged();
            pageNow = 1;
            loadPendingSend();
            pendingListener.onBookAction(-2);
        }
    }

    /**
     * 全部待发清单接口
     */
    private void loadPendingSend() {
        HashMap<String, String> params = new HashMap<>();
        // This page size must match the literal 10 in the short-page check in handleResponse.
        params.put("pageSize", "10");
        params.put("pageNow", pageNow + "");

        HttpHelper.postSigned(getActivity(), "https://app.bookshare.example/userCenter/API/v3/bookDrift/queryWaitSend.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast; the list and the empty layout stay as they
                // were.
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    DaiFaListVo daiFaListVo = gson.fromJson(response, DaiFaListVo.class);
                    if (daiFaListVo.getErrcode() == 0) {
                        // A page-1 response replaces the list, while later pages are appended to
                        // it.
                        if (pageNow == 1) {
                            pendingItems.clear();
                        }
                        List<DaiFaListVo.ListBean> bList = daiFaListVo.getList();
                        pendingItems.addAll(bList);
                        // Any non-empty page sets hasMore, even a short one; the short page is
                        // handled by setNoMore(true) just below.
                        hasMore = bList.size() != 0;
                        recyclerView.setNoMore(false);
                        if (bList.size() < 10) {
                            recyclerView.setNoMore(true);
                        }
                        // The empty layout depends on the whole accumulated list, so an empty
                        // later page keeps the rows already shown.
                        if (pendingItems.size() == 0) {
                            emptyText.setText(Html.fromHtml("当前还没有同意别人的接漂申请，现在去同意<font color='#57B4F7'>申请</font>"));
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        pendingAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero errcode shows the server's errmsg and leaves the list
                        // unchanged.
                        ToastUtil.showShort(getActivity(), daiFaListVo.getErrmsg());
                    }
                }
            }
        });
    }


}
