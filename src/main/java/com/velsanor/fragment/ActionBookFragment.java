/*
 * Shows a paged list fetched from a signed POST that always sends an "active" value of -1 and the
 * current page number, appending each page to actionList, which backs the adapter. Pull-to-refresh
 * and load-more each wait one second on an Rx timer that is disposed when the fragment is
 * destroyed, then call loadActionList: refresh first clears the rows and resets the page to 1, and
 * load-more advances the page only while hasMore is set. The response callback decides whether the
 * load-more view stays hidden and whether the empty-state view shows.
 */
package com.velsanor.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.adapter.ActionBookAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.ActionBookList;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.lib.net.RxSchedulers;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @explain：我的活动书   - 已结束活动
 */
public class ActionBookFragment extends BaseFragment {
    private View rootView;
    private AutoLoadRecyclerView recyclerView;

    private Handler handler;
    /**
     * 1-based page sent as "pageNow": reset to 1 by refresh and incremented by load-more.
     */
    private int pageNum = 1;

    /**
     * Set by the response callback when a page came back with items, and cleared by load-more as
     * soon as it asks for the next page.
     */
    private boolean hasMore;
    private ActionBookAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Rows shown by the adapter: pages are appended here and only refresh clears it.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> actionList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_now;
    }

    @Override
    protected void initView(View view) {
        setupViews(view);
        loadActionList();
    }

    private void setupViews(View rootView) {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_action_book);
        //设置布局管理器
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new ActionBookAdapter(getActivity(), actionList, R.layout.action_list_item, false);
        recyclerView.setAdapter(adapter);
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                io.reactivex.Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(ActionBookFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                onTimerTick(aLong);
                            }

                            public void onTimerTick(Long aLong) throws Exception {
                                // Clear and notify before reloading so old rows vanish at once,
                                // and reset the page so the request fetches the first page again.
                                actionList.clear();
                                adapter.notifyDataSetChanged();
                                pageNum = 1;
                                loadActionList();
                                // Called right after the request is issued, not when its response
                                // arrives.
                                recyclerView.refreshComplete();
                            }
                        });

            }
        });
        //下拉刷新的数据，如果刷新后的数据不足一页，可以设置不显示加载更多的View
        recyclerView.setNoMore(true);
        //设置加载更多监听
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int total) {
                //加载更多
                io.reactivex.Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(ActionBookFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                onTimerTick(aLong);
                            }

                            public void onTimerTick(Long aLong) throws Exception {
                                // hasMore is cleared right after the request starts, so a second
                                // load-more before the response only shows "no more" instead of
                                // requesting the same page twice; the response sets it again.
                                if (hasMore) {
                                    pageNum++;
                                    loadActionList();
                                    hasMore = false;
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                                recyclerView.loadMoreComplete();
                            }
                        });

            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.listview_item, 10));
    }

    private void loadActionList() {
        Map<String, Object> map = new HashMap<>();
        map.put("active", -1);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        // Serializes a one-element JSON array and strips the outer brackets, e.g. [{"active":-1}]
        // becomes {"active":-1}, so "bizParms" carries a single JSON object.
        String jsonString = JSON.toJSONString(list);
        String data = jsonString.substring(1, jsonString.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", data);
        params.put("pageNow", "" + pageNum);
        HttpHelper.postSigned(getActivity(), "http://api.bookapp.example/userCenter/API/v3/bookReview/getBRActivityList.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                // An empty body returns silently, leaving the rows, page and flags as they were.
                if (DataUtil.isEmpty(response)) {
                    return;
                }
                ActionBookList actionBookList = JSON.parseObject(response, ActionBookList.class);
                // An errcode of 0 means success; any other value shows the server's errmsg as a
                // toast.
                if (actionBookList.getErrcode() == 0) {
                    ActionBookList.DataBean data = actionBookList.getData();
                    if (!DataUtil.isEmpty(data.getList())) {
                        List<ActionBookList.DataBean.ListBean> list = data.getList();
                        actionList.addAll(list);
                        hasMore = list.size() != 0;
                        // Re-enable load-more first so that only a short page hides it again
                        // below.
                        recyclerView.setNoMore(false);
                        // A page under 10 items is taken as the last one, e.g. 7 rows hides the
                        // load-more view, while 10 rows keeps it.
                        if (list.size() < 10) {
                            //不足一页，不显示加载更多的View
                            recyclerView.setNoMore(true);
                        }
                        if (actionList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("没有已结束活动");
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // When the requested page has no items, the empty-state view is shown and
                        // the adapter is not notified.
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("没有已结束活动");
                    }
                } else {
                    ToastUtil.showShort(getActivity(), actionBookList.getErrmsg());
                }
            }
        });
    }

    /**
     * Left empty: loading starts from initView instead.
     */
    @Override
    protected void loadData() {

    }
}
