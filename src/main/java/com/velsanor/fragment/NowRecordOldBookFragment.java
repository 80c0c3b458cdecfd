/*
 * Shows the signed-in user's books that have a given lend status as a paged, pull-to-refresh list.
 * onCreateView sets up the list, requests page 1 and registers a broadcast receiver.
 * Pull-to-refresh and the broadcast both clear the shared bookList and reload page 1. Load-more
 * requests the next pageNum, but only when hasMore is set. The network callback appends each page
 * to bookList, which the adapter reads directly, and updates the load-more footer and the empty
 * view.
 */
package com.velsanor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.BookLendAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.HistoryOldBook;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 借还记录——目前借着
 */

public class NowRecordOldBookFragment extends Fragment{

    private View rootView;
    private AutoLoadRecyclerView recyclerView;
    private BookLendAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and appended in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private ArrayList<HistoryOldBook.ListEntity> bookList=new ArrayList<>();
    private LinearLayout emptyView;
    /**
     * Page numbers are 1-based and are sent as pageNow; refresh and the broadcast reset this to 1
     * before reloading.
     */
    private int pageNum=1;
    /**
     * Set true by a response that has items and set false once load-more asks for the next page,
     * so a second load-more does nothing until another non-empty page arrives.
     */
    private boolean hasMore;
    private Handler handler;
    private RefreshReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_now_record_old_book,container,false);
        handler=new Handler();
        initView();
        loadBooks();
        registerRefreshReceiver();
        return rootView;
    }

    /**
     * Each onCreateView registers a new receiver on the activity, so it must be paired with the
     * unregister in onDestroyView. The action string is the same tag that is handed to the
     * adapter.
     */
    private void registerRefreshReceiver() {
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NowRecordOldBookFragment");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed refresh or load runnables so they cannot run loadBooks against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(receiver);
    }

    private void initView() {
        emptyView = (LinearLayout)rootView. findViewById(R.id.linear_no);
        recyclerView=(AutoLoadRecyclerView)rootView.findViewById(R.id.rcv_taoshu_zaijie);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1,1,false));
        adapter=new BookLendAdapter(getActivity(),bookList,"NowRecordOldBookFragment",R.layout.borrowold_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay the list is reset and page 1 is requested. completeRefresh
                // runs as soon as the request is sent, not when the response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookList.clear();
                        adapter.notifyDataSetChanged();
                        pageNum=1;
                        loadBooks();
                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        // The load-more footer starts off and is only turned on by a response with items.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int allItemCount) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 10 items, so hasMore is true and the footer is
                        // on. Load-more sends pageNum 2 and clears hasMore. If page 2 returns 4
                        // items, they are appended, hasMore becomes true again and the footer
                        // turns off.
                        if (hasMore){
                            pageNum++;
                            loadBooks();
                            hasMore=false;
                        }else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoad();
                    }
                }, 1000);
            }
        });
        recyclerView.addDividerDecoration(new DividerItemDecoration(getActivity(), R.color.listview_item,10));
    }

    private void loadBooks() {
        final Map<String,String> params=new HashMap<>();
        params.put("lendPersonId",QYApplication.getCurrentUserId());
        params.put("lendStatus","01");
        List<Map<String,String>> paramsList=new ArrayList<>();
        paramsList.add(params);
        Gson gson=new Gson();
        String json_bizParms=gson.toJson(paramsList);
        // Gson writes a one-element JSON array; cutting off the first and last characters leaves a
        // single JSON object string for bizParms.
        String bizParms=json_bizParms.substring(1,json_bizParms.length()-1);
        Map<String,String> ps=new HashMap<>();
        ps.put("bizParms",bizParms);
        ps.put("pageNow",""+pageNum);
        String url= "https://app.bookshare.example/userCenter/API/v3/Book/getBookLend.do";
        HttpHelper.postSigned(getActivity(), url, ps, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                // A response can arrive after the fragment is detached; the callback then stops
                // before touching toasts or views.
                if (getActivity() == null) {
                    return;
                }
                String json=(String)response;
                handleResponse(json);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            public void handleResponse(String response){
                if (response != null) {
                    Gson gson = new Gson();
                    HistoryOldBook historyOldBook = gson.fromJson(response, HistoryOldBook.class);
                    if (historyOldBook.getErrcode() == 0) {
                        int count = historyOldBook.getCount();
                        // A missing or empty list leaves hasMore and the footer state unchanged,
                        // but the empty view below is still updated.
                        if (!DataUtil.isEmpty(historyOldBook.getList())) {
                            List<HistoryOldBook.ListEntity> newlistEntities = historyOldBook.getList();
                            bookList.addAll(newlistEntities);
                            hasMore=newlistEntities.size()==0?false:true;
                            recyclerView.setNoMore(false);
                            // A page with fewer than 10 items is taken as the last page and turns
                            // the footer off.
                            if (newlistEntities.size()<10){
                                recyclerView.setNoMore(true);
                            }
                        }
                        // Visibility depends on the whole accumulated list, not just the page that
                        // just arrived.
                        if (bookList.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // A non-zero errcode leaves the list untouched and shows the server's
                        // message.
                        ToastUtil.showShort(NowRecordOldBookFragment.this.getActivity(), historyOldBook.getErrmsg());
                    }
                }
            }
        });
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets and reloads like pull-to-refresh, but at once, with no delay and no refresh
            // indicator to complete.
            bookList.clear();
            adapter.notifyDataSetChanged();
            pageNum=1;
            loadBooks();
        }
    }

}
