/*
 * Shows a paged list of book-review activities in a pull-to-refresh, auto-loading recycler view.
 * initView wires up the list and requests page 1 at once. A refresh clears the shared list and
 * starts again from page 1, while load-more moves to the next page only if the last reply held
 * entries. Each request posts a signed form with one JSON object and the page number. The callback
 * appends the parsed entries to the list the adapter holds, then sets the no-more flag and the
 * empty-state views.
 */
package com.velsanor.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.base.BaseFragment;
import com.jaldatia.lib.net.RxSchedulers;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ActionBookFragment2 extends BaseFragment {
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AutoLoadRecyclerView recyclerView;
    private ActionBookAdapter adapter;
    /**
     * The same list instance is handed to the adapter; replies append to it and refresh clears it,
     * each followed by notifyDataSetChanged.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> actionBooks = new ArrayList<>();
    /**
     * One-based page index, sent as the pageNow form field.
     */
    private int page = 1;
    /**
     * Set from the last successful reply and cleared after each load-more request, so another load
     * waits for a new reply.
     */
    private boolean hasMore;
    private Handler handler;
    private View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_now;
    }

    @Override
    protected void initView(View contentView) {
        initViews(contentView);
        loadActionBooks();
    }

    /**
     * Left empty; the first request is started from initView instead.
     */
    @Override
    protected void loadData() {

    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.linear_no);
        emptyText = (TextView) view.findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.rcv_action_book);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new ActionBookAdapter(getActivity(), actionBooks, R.layout.action_list_item, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then runs on the main thread; binding to DESTROY drops the
                // pending timer if the fragment is destroyed first.
                Observable.timer(1L, TimeUnit.SECONDS).compose(RxSchedulers.ioToMain()).compose(ActionBookFragment2.this.<Long>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The list is cleared and page reset before the request, so the page-1
                        // reply is not appended after stale entries.
                        actionBooks.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        loadActionBooks();
                        // Refresh ends as soon as the request is sent, not when its reply arrives.
                        recyclerView.completeRefresh();

                    }
                });
            }
        });

        // Starts in the no-more state until a reply with at least 10 entries arrives.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int dx) {
                Observable.timer(1L, TimeUnit.SECONDS).compose(RxSchedulers.ioToMain()).compose(ActionBookFragment2.this.<Long>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Example: page 1 returns 10 entries, so hasMore is true; a load moves to
                        // page 2 and clears hasMore until that reply arrives.
                        if (hasMore) {
                            page++;
                            loadActionBooks();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoad();
                    }
                });
            }
        });

        recyclerView.addDivider(new DividerItemDecoration(
                getActivity(), R.color.new_fenge, 10));

    }

    private void loadActionBooks() {
        // Builds a one-element JSON array and then trims its outer brackets, so bizParms carries a
        // single object with active set to 0.
        Map<String, Object> map = new HashMap<>();
        map.put("active", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        String json = new Gson().toJson(list);
        // strip the enclosing JSON array brackets
        String realData = json.substring(1, json.length() - 1);

        Map<String, String> param = new HashMap<>();
        param.put("bizParms", realData);
        param.put("pageNow", "" + page);

        String url = "http://api.example/userCenter/API/v3/bookReview/getBRActivityList.do?";
        HttpHelper.postSigned(getActivity(), url, param, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String responseText) {
                // An empty response body is ignored, with no toast and no change to the list.
                if (!DataUtil.isEmpty(responseText)) {
                    ActionBookList bookList = new Gson()
                            .fromJson(responseText, ActionBookList.class);
                    int errcode = bookList.getErrcode();
                    if (errcode == 0) {
                        ActionBookList.DataBean data = bookList.getData();
                        if (!DataUtil.isEmpty(data.getList())) {
                            List<ActionBookList.DataBean.ListBean> beanList = data.getList();
                            actionBooks.addAll(beanList);
                            hasMore = beanList.size() == 0 ? false : true;
                            recyclerView.setNoMore(false);
                            // A page with fewer than 10 entries counts as the last one. For
                            // example, 7 entries set hasMore true but still show no-more.
                            if (beanList.size() < 10) {
                                recyclerView.setNoMore(true);
                            }

                            if (actionBooks.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("没有正在进行的活动");
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty list from the server shows the empty state but leaves
                            // existing items and hasMore unchanged.
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("没有正在进行的活动");
                        }
                    } else {
                        // A non-zero errcode shows the server's own message and leaves the list
                        // untouched.
                        ToastUtil.showShort(getActivity(), bookList.getErrmsg());
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show a generic busy message; the page counter is not rolled back
                // after a failed load-more.
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }
        });

    }

}
