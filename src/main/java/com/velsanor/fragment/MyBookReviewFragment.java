/*
 * Lists the book reviews of the person id from the arguments, ten per page, using one list shared
 * with the adapter and a hasMore flag that decides whether load-more sends a request.
 * Pull-to-refresh, a broadcast that a review was edited, and a MyBookReviewEvent on the EventBus
 * all clear the list and reload page 1; load-more fetches the next page after a one-second delay.
 * Other broadcasts remove one row or overwrite its reply and like counts by index, without a
 * request. Tapping the like control calls toggleDigg, which posts the toggle and flips that row's
 * like state locally on success. initView registers the receiver and EventBus subscription, and
 * onDestroy removes both.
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

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.adapter.BookCommentAdapter3;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.BookCommentVo;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.event.MyBookReviewEvent;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.lib.net.RxSchedulers;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookReviewFragment extends BaseFragment {

    private View rootView;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    /**
     * The adapter receives this same list, so every change here appears only after
     * notifyDataSetChanged.
     */
    private ArrayList<BookCommentVo.DataBean.ListBean> dataList = new ArrayList<>();
    private BookCommentAdapter3 adapter;
    private int pageNow = 1;
    /**
     * Set when a page returns items and cleared once load-more sends its request, so one pending
     * request at a time advances pageNow.
     */
    private boolean hasMore;
    private Handler handler;
    private MyBookReviewReceiver receiver;
    private String personId;
    private TextView noDataText;

    @Override
    protected void initView(View rootView) {
        personId = getArguments().getString("persionId");
        // Registered before any data loads so a MyBookReviewEvent posted early still triggers a
        // reload; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initRecyclerView(rootView);
        registerReceiver3();
    }

    private void initRecyclerView(View rootView) {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.linear_no);
        noDataText=(TextView) rootView.findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.rcv_action_book);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        // The last argument is a tag string that matches the broadcast action this fragment
        // listens for.
        adapter = new BookCommentAdapter3(getActivity(), dataList, R.layout.new_com_item, "MyBookCommentFragment");
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The delay is bound to the DESTROY event, so a pending refresh is dropped once
                // the fragment is destroyed.
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(aLong -> {
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            pageNow = 1;
                            loadData();
                            recyclerView.refreshComplete();
                        });
            }
        });
        // Load-more starts disabled; only a response with at least 10 items enables it.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int page) {
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(aLong -> {
                            // When there is no next page, this marks the list finished instead of
                            // requesting another page.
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
        HashMap<String, String> parmas0 = new HashMap();
        // The only difference from a plain list request is the style value "new" and the
        // myPersonId key.
        parmas0.put("queryBookReviewStyle", "new");
        parmas0.put("myPersonId", personId);
        List<HashMap<String, String>> listParams = new ArrayList<HashMap<String, String>>();
        listParams.add(parmas0);
        // The one-element array [{...}] has its outer brackets cut off, so bizParms carries the
        // single JSON object.
        String strListParams = JSON.toJSONString(listParams);
        strListParams = strListParams.substring(1, strListParams.length() - 1);
        HashMap<String, String> params = new HashMap();
        params.put("bizParms", strListParams);
        params.put("pageNow", pageNow + "");
        HttpHelper.postSigned(getActivity(), "http://app.example/userCenter/API/v3/bookReview/getBRList.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String result) {
                if (!DataUtil.isEmpty(result)) {
                    BookCommentVo bookCommentVo = JSON.parseObject(result, BookCommentVo.class);
                    if (bookCommentVo.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(bookCommentVo.getData())) {
                            BookCommentVo.DataBean data = bookCommentVo.getData();
                            if (!DataUtil.isEmpty(data.getList())) {
                                List<BookCommentVo.DataBean.ListBean> list = data.getList();
                                dataList.addAll(list);
                                // Inside this branch the list is non-empty, so hasMore becomes
                                // true and load-more may fetch pageNow + 1.
                                hasMore = list.size() == 0 ? false : true;
                                recyclerView.setNoMore(false);
                                // Fewer than 10 items marks the last page: with 4 items load-more
                                // is switched on and then straight off.
                                if (list.size() < 10)
                                    recyclerView.setNoMore(true);

                                // The listener is set again after every successful page; it looks
                                // up the row by position when tapped, so it sees the list as it is
                                // at that moment.
                                adapter.setPraiseListener(position -> toggleDigg(dataList.get(position)));
                            } else {
                                // Every failure path below also stops load-more, so a bad reply
                                // never leaves it spinning.
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        recyclerView.setNoMore(true);
                    }

                    // The empty message is decided from the whole list, not this page, so a later
                    // empty page keeps earlier rows visible.
                    if (dataList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("还未写书评");
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only stops load-more; the list and page number stay unchanged.
                recyclerView.setNoMore(true);
            }
        });
    }

    /**
     * 点赞
     */
    private void toggleDigg(BookCommentVo.DataBean.ListBean item) {
        HashMap params = new HashMap<String, String>();
        params.put("reviewId", item.getReviewId());
        HttpHelper.postSigned(getActivity(), "http://app.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            // Both errcode and errmsg must be present in the reply; if either is missing,
            // JSONException is caught and the row is left unchanged.
            public void handleResponse(String result) {
                if (!DataUtil.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int errcode = obj.getInt("errcode");
                        String errmsg = obj.getString("errmsg");

                        if (errcode == 0) {
                            // The count is adjusted locally instead of re-fetched: a liked row
                            // with 5 likes becomes 4 and unliked, an unliked one becomes 6 and
                            // liked.
                            int diggNumber = item.getDiggNumber();
                            if (item.isHasDigg()) {
                                diggNumber--;
                            } else {
                                diggNumber++;
                            }
                            item.setDiggNumber(diggNumber);
                            item.setHasDigg(!item.isHasDigg());
                            adapter.notifyDataSetChanged();
                        }
                        // The server message is shown whether or not the toggle succeeded.
                        ToastUtil.showShort(getActivity(), errmsg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering happens before super.onDestroy, and both the receiver and the EventBus
        // subscription from initView are released.
        getActivity().unregisterReceiver(receiver);//注销广播
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    private void registerReceiver3() {
        receiver = new MyBookReviewReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELMyBookCommentFragment");//删除书评
        filter.addAction("MyBookCommentFragment");//书评点赞和评论数
        filter.addAction("MyBookCommentBIANJI");//编辑了书评
        getActivity().registerReceiver(receiver, filter);
    }

    private class MyBookReviewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("DELMyBookCommentFragment")) {
                // A missing itemIndex defaults to 0, so the first row is removed; indexes outside
                // the list are ignored.
                int itemIndex = intent.getIntExtra("itemIndex", 0);
                if (itemIndex < 0 || itemIndex >= dataList.size()) {
                    return;
                }
                dataList.remove(itemIndex);
                adapter.notifyDataSetChanged();
            } else if (action.equals("MyBookCommentFragment")) {
                int itemIndex = intent.getIntExtra("itemIndex", 0);
                int conmmentCount = intent.getIntExtra("conmmentCount", 0);
                int pointCount = intent.getIntExtra("pointCount", 0);
                boolean isPoint = intent.getBooleanExtra("isPoint", false);
                if (itemIndex < 0 || itemIndex >= dataList.size()) {
                    return;
                }

                // The sender's counts replace the row's values outright rather than being added to
                // them.
                BookCommentVo.DataBean.ListBean listBean = dataList.get(itemIndex);
                listBean.setReplyNumber(conmmentCount);
                listBean.setDiggNumber(pointCount);
                listBean.setHasDigg(isPoint);
                adapter.notifyDataSetChanged();
            } else if (action.equals("MyBookCommentBIANJI")) {
                // An edited review may change order or content, so the list is reloaded from page
                // 1 instead of patched.
                dataList.clear();
                pageNow = 1;
                loadData();
            }

        }
    }

    /**
     * 接收信息刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MyBookReviewEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so it can safely touch the list and
        // views.
        dataList.clear();
        pageNow = 1;
        loadData();
    }


    @Override
    protected int getLayoutId() {
        // Uses the same layout as the activity list, which supplies the linear_no, tv_no_jilu and
        // rcv_action_book views looked up above.
        return R.layout.fragment_action_now;
    }

}
