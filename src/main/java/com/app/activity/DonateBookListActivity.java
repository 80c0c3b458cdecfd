/*
 * Shows a paged, pull-to-refresh list of book donation records fetched from a signed POST
 * endpoint, twenty per page. onCreate wires the top bar and the recycler, then requests page 1.
 * The refresh and load-more listeners both go back through loadDonateBooks, whose reply appends
 * records to the shared donateBooks list that the adapter renders. The fields pageNo and hasMore
 * carry paging state between the listeners and the response handler, and each row opens the
 * donation detail screen for its record.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.JuanBookList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonateBookListActivity extends BaseActivity {

    private DonateBookListActivity activity;
    private int pageNo = 1;
    /**
     * Backing list handed to the adapter in initViews; replies append to it and refresh clears it,
     * so it holds every row the screen shows.
     */
    private ArrayList<JuanBookList.ListBean> donateBooks = new ArrayList<>();
    private AutoLoadRecyclerView recyclerView;
    private Handler handler;
    /**
     * Set by each successful reply to whether that page had any records, and cleared as soon as a
     * load-more request is sent, so a second scroll before the reply cannot fetch the next page
     * twice.
     */
    private boolean hasMore;
    private LinearLayout emptyLayout;
    private TextView emptyText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_book_list);
        activity = this;
        // The handler must exist before initViews, because the refresh and load-more listeners
        // post their work through it.
        handler = new Handler();
        initTopBar();
        initViews();
        loadDonateBooks();

    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.linear_no);
        emptyText = (TextView) findViewById(R.id.tv_no_jilu);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_donatebook);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        DonateBookListActivity.DonateBookAdapter adapter = new DonateBookAdapter(activity, donateBooks, R.layout.juan_book_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are cleared and paging is reset before the request, so the page 1
                        // reply rebuilds the list from scratch; refreshComplete runs right away
                        // rather than waiting for that reply.
                        donateBooks.clear();
                        pageNo = 1;
                        loadDonateBooks();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more starts disabled; handleResponse turns it back on once a page comes back.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, page 1 returned 20 records, so hasMore is true; this bumps
                        // pageNo to 2 and sends the request, and hasMore stays false until page
                        // 2's reply sets it again.
                        if (hasMore) {
                            pageNo++;
                            loadDonateBooks();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 10);
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.sl_mine_false, 1));
    }

    private void initTopBar() {
        TextView top_title = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        top_title.setText("捐书动态");
        next.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadDonateBooks() {
        Map<String, String> map = new HashMap<String, String>();
        // pageSize 20 must match the threshold in handleResponse, which treats any shorter page as
        // the last.
        map.put("pageNo", pageNo + "");
        map.put("pageSize", "20");
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookOrg/getBookDonate.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String json = (String) response;
                handleResponse(json);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request stops further load-more attempts until a refresh brings a
                // successful reply.
                recyclerView.setNoMore(true);
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            private void handleResponse(String s) {
                // An empty body is ignored, leaving the list, paging flags and empty view as they
                // were.
                if (!DataUtil.isEmpty(s)) {
                    JuanBookList juanBookList = new Gson().fromJson(s, JuanBookList.class);
                    if (0 == juanBookList.getErrcode()) {
                        List<JuanBookList.ListBean> beanList = juanBookList.getList();
                        donateBooks.addAll(beanList);
                        // A reply with 15 records sets hasMore true but, being under 20, still
                        // marks the list as having no more; a reply with 0 records sets hasMore
                        // false.
                        hasMore = beanList.size() != 0;
                        recyclerView.setNoMore(false);
                        if (beanList.size() < 20) {
                            recyclerView.setNoMore(true);
                        }
                        // The empty view depends on the accumulated list rather than this page, so
                        // an empty later page does not hide earlier rows.
                        if (donateBooks.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("暂时还没有漂流动态");
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A nonzero errcode appends nothing and disables load-more.
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, DonateBookListActivity.class);
        context.startActivity(intent);
    }

    class DonateBookAdapter extends BaseRecyclerAdapter<JuanBookList.ListBean> {

        public DonateBookAdapter(Context context, ArrayList<JuanBookList.ListBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final JuanBookList.ListBean bean, int position) {
            TextView contentText = (TextView) holder.getView(R.id.tv_juan_content);
            TextView dateText = (TextView) holder.getView(R.id.tv_juan_date);

            // Three forms: user, organisation and count all present gives the full sentence; a
            // missing organisation drops that part; any other gap, such as a missing user or
            // count, leaves the row text blank.
            if (!DataUtil.isEmpty(bean.getUserName()) && !DataUtil.isEmpty(bean.getOrgName()) && !DataUtil.isEmpty(bean.getBookNumber())) {
                contentText.setText(bean.getUserName() + "向" + bean.getOrgName() + "捐赠" + bean.getBookNumber() + "本书");
            } else if (!DataUtil.isEmpty(bean.getUserName()) && DataUtil.isEmpty(bean.getOrgName()) && !DataUtil.isEmpty(bean.getBookNumber())) {
                contentText.setText(bean.getUserName() + "捐赠" + bean.getBookNumber() + "本书");
            } else {
                contentText.setText("");
            }

            if (!DataUtil.isEmpty(bean.getCreateTime())) {
                // The shown date is computed by DateUtil from the record's creation time against
                // the current time at bind.
                dateText.setText(DateUtil.getStartDate(new Date(bean.getCreateTime()), new Date()));
            } else {
                dateText.setText("");
            }

            holder.getView(R.id.linear_juan_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen keyed by this row's donateBookId; bean is final so
                    // the listener can capture it.
                    DonateBookDetailActivity.start(activity, bean.getDonateBookId());
                }
            });

        }
    }

}
