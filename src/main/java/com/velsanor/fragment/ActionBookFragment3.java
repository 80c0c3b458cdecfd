/*
 * Shows a paged list of activity entries for the person id passed in the arguments, fetched by a
 * signed POST and appended to one list that the adapter also holds. Pull-to-refresh and the
 * receiver's broadcast both clear that list and restart at page 1, while load-more asks for the
 * next page; both listeners wait one second before acting. The hasMore flag links the response
 * handler to load-more: a page with items sets it, and sending the next request clears it.
 * initView registers the receiver, and onDestroy must unregister it.
 */
package com.velsanor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.ActionBookAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.ActionBookList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.lib.net.RxSchedulers;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActionBookFragment3 extends BaseFragment {

    private View rootView;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    /**
     * The adapter is built with this same list object, so rows change on screen only after
     * notifyDataSetChanged.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> dataList = new ArrayList<ActionBookList.DataBean.ListBean>();
    private ActionBookAdapter adapter;
    private String personId;
    /**
     * 1-based page number sent as pageNow; refresh and the broadcast reset it to 1, and only
     * load-more increments it.
     */
    private int pageNow = 1;
    private boolean hasMore;
    private Handler handler;
    private ActionBookReceiver receiver;
    
    /**
     * True only when the argument's person id equals the current user id; it is read once when the
     * adapter is built, so it must be set before initRecyclerView runs.
     */
    private boolean isSelf;


    @Override
    protected void initView(View rootView) {
        // Requires the persionId argument to be present, since equals is called on the value right
        // after.
        personId = getArguments().getString("persionId");
        if(personId.equals(QYApplication.getCurrentUserId())){
        	isSelf = true;
        }
        initRecyclerView(rootView);
        // Registered after the adapter exists, because a broadcast reloads data into it.
        registerReceiver2();
    }

    private void initRecyclerView(View rootView) {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        noDataText= (TextView) rootView.findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_action_book);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new ActionBookAdapter(getActivity(), dataList, R.layout.action_list_item, isSelf);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay is bound to the DESTROY event, so a refresh still pending
                // when the fragment is destroyed never touches its views.
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(aLong -> {
                            // Clearing before resetting the page means the page-1 response is
                            // appended to an empty list instead of after old rows.
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            pageNow = 1;
                            loadData();
                            recyclerView.refreshComplete();
                        });

            }
        });
        // Load-more starts disabled; a response carrying 10 or more items turns it back on.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int page) {
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(aLong -> {
                            // hasMore is cleared right after the request goes out, so a second
                            // load-more before the reply arrives ends with no more instead of
                            // skipping a page.
                            if (hasMore) {
                                pageNow++;
                                loadData();
                                hasMore = false;
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.loadMoreComplete();
                        });

            }
        });
        recyclerView.addDivider(new DividerItemDecoration(getActivity(), R.color.colorMe, 10));
    }

    //加载数据
    @Override
    protected void loadData() {
        HashMap<String, String> parmas0 = new HashMap<>();
        parmas0.put("personId", personId);
        List<HashMap<String, String>> listParams = new ArrayList<>();
        listParams.add(parmas0);
        // One map serialises to a one-element array such as [{"personId":"7"}]; cutting the first
        // and last characters leaves the bare object {"personId":"7"} sent as bizParms.
        String strListParams = new Gson().toJson(listParams);
        strListParams = strListParams.substring(1, strListParams.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", strListParams);
        params.put("pageNow", pageNow + "");
        // The request is asynchronous, so pageNow and hasMore may change again before
        // handleResponse runs.
        HttpHelper.postSigned(getActivity(), "http://app.example/userCenter/API/v3/bookReview/getBRActivityList.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String result) {
                if (!DataUtil.isEmpty(result)) {
                    ActionBookList actionBookList = new Gson().fromJson(result, ActionBookList.class);
                    // Only errcode 0 counts as success; any other code shows the server's errmsg
                    // and leaves the list and load-more state as they were.
                    if (actionBookList.getErrcode() == 0) {
                        ActionBookList.DataBean data = actionBookList.getData();
                        if (!DataUtil.isEmpty(data.getList())) {
                            List<ActionBookList.DataBean.ListBean> list = data.getList();
                            dataList.addAll(list);
                            hasMore = list.size() == 0 ? false : true;
                            recyclerView.setNoMore(false);
                            // A page shorter than 10 is taken as the last one: 7 items re-enable
                            // load-more and then turn it straight off again.
                            if (list.size() < 10)
                                recyclerView.setNoMore(true);

                            if (dataList.size() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataText.setText("没有创建活动");
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing list shows the empty message but leaves rows
                            // from earlier pages in place.
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("没有创建活动");
                        }
                    } else {
                        ToastUtil.showShort(getContext(), actionBookList.getErrmsg());
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getContext(), R.string.server_is_busy);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver2 in initView; it uses the activity that registered the
        // receiver.
        getActivity().unregisterReceiver(receiver);//注销广播
    }

    private void registerReceiver2() {
        receiver = new ActionBookReceiver();
        IntentFilter filter = new IntentFilter();
        // The only action this receiver handles; receiving it reloads the list from page 1.
        filter.addAction("BIANJIBOOKACTION");
        getActivity().registerReceiver(receiver, filter);
    }

    private class ActionBookReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BIANJIBOOKACTION")) {
                dataList.clear();
                pageNow = 1;
                loadData();
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_now;
    }

}
