/*
 * Lists the people taking part in one drifting-book record, identified by the shareRecordId extra,
 * under a header showing the bookName extra in 《》 marks. onCreate sets up the recycler with that
 * header and requests page 1. Pull-to-refresh and load-more both run after a one-second delay and
 * go back through loadPersons, whose reply appends to the shared persons list and notifies the
 * adapter. The pageNo and hasMore fields carry paging state between the listeners and the response
 * handler, and tapping an avatar opens that person's info screen. A second, ListView-style adapter
 * renders the same row layout from a plain list.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.LendPersionOrder;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DriftingBookPeopleActivity extends BaseActivity {

    private DriftingBookPeopleActivity activity;
    private ArrayList<LendPersionOrder.ListBean> persons = new ArrayList<>();
    /**
     * Drift record id from the launching intent; sent as driftId in every request.
     */
    private String shareRecordId;
    private String bookName;
    private int pageNo = 1;
    private AutoLoadRecyclerView recyclerView;
    private DriftingPersonRecyclerAdapter adapter;
    private Handler handler;
    /**
     * True after a reply that held records; load-more clears it when it sends the next page, so
     * one reply allows only one further page.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drifting_book_people);
        activity = this;
        handler = new Handler();
        shareRecordId = getIntent().getStringExtra("shareRecordId");
        bookName = getIntent().getStringExtra("bookName");
        initViews();

        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.listview_people);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new DriftingPersonRecyclerAdapter(activity, persons, R.layout.driftingbookpeople_item);
        recyclerView.setAdapter(adapter);
        // The header is added once, before the first load, and stays above the rows across
        // refreshes because refresh clears only persons.
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        persons.clear();
                        // Notifying here removes the old rows from the screen at once, before the
                        // page 1 reply arrives; refreshComplete also runs without waiting for that
                        // reply.
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        loadPersons();
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more stays off until handleResponse sees a non-empty page.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a full page 1 of 20 sets hasMore, so this moves to pageNow
                        // 2 and clears hasMore until that reply comes back; otherwise the footer
                        // is switched to no more.
                        if (hasMore) {
                            pageNo++;
                            loadPersons();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.color.sl_mine_false, 0));

        loadPersons();
    }

    private void initViews() {
        TextView top_title = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        top_title.setText("参与人数");
        next.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private View createHeaderView() {
        // Inflated with a null parent, so layout params from the root of people_head are not
        // applied.
        View view = getLayoutInflater().inflate(R.layout.people_head, null);
        ((TextView) view.findViewById(R.id.tv_book_name)).setText("《" + bookName + "》");
        return view;
    }

    private void loadPersons() {
        // bizParms must be a single JSON object: wrapping the map in a one-element list and
        // cutting the first and last character of Gson's output turns [{"driftId":"7"}] into
        // {"driftId":"7"}.
        Map<String, String> bizParm = new HashMap<String, String>();
        bizParm.put("driftId", shareRecordId);
        List<Map<String, String>> list = new ArrayList<>();
        list.add(bizParm);
        String realParms = new Gson().toJson(list);
        // strip the surrounding [ ] of the serialized list
        realParms = realParms.substring(1, realParms.length() - 1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("bizParms", realParms);
        // This endpoint pages with pageNow rather than pageNo; pageSize 20 matches the threshold
        // in handleResponse.
        params.put("pageSize", "20");
        params.put("pageNow", pageNo + "");
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookDrift/queryDriftJoinPerson.do?", params,
                new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        String json = (String) response;
                        handleResponse(json);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showShort(activity, R.string.server_is_busy);
                        recyclerView.setNoMore(true);
                    }

                    private void handleResponse(String s) {

                        // An empty body changes nothing, so load-more keeps whatever state it had.
                        if (!DataUtil.isEmpty(s)) {
                            LendPersionOrder personOrder = new Gson().fromJson(s, LendPersionOrder.class);
                            if (0 == personOrder.getErrcode()) {
                                // An empty or missing list is treated as the end: no rows are
                                // added, load-more is disabled and hasMore keeps its last value.
                                if (!DataUtil.isEmpty(personOrder.getList())) {
                                    List<LendPersionOrder.ListBean> listBeen = personOrder.getList();
                                    persons.addAll(listBeen);
                                    // For example, 12 records add 12 rows and set hasMore, yet
                                    // being under 20 they also mark no more; exactly 20 leave
                                    // load-more open.
                                    hasMore = listBeen.size() != 0;
                                    recyclerView.setNoMore(false);
                                    if (listBeen.size() < 20) {
                                        recyclerView.setNoMore(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setNoMore(true);
                                }
                            } else {
                                // A nonzero errcode both hides load-more and clears hasMore, so no
                                // later scroll asks for another page.
                                recyclerView.setNoMore(true);
                                hasMore = false;
                            }
                        }
                    }
                }

        );

    }

    /**
     * Launch helper that packs the two extras read in onCreate.
     */
    public static void start(Context context, String shareRecordId, String bookName) {
        Intent intent = new Intent(context, DriftingBookPeopleActivity.class);
        intent.putExtra("shareRecordId", shareRecordId);
        intent.putExtra("bookName", bookName);
        context.startActivity(intent);
    }

    /**
     * ListView adapter over the list passed in; it keeps that same reference, so changes to the
     * caller's list show after notifyDataSetChanged. getItem returns null and getItemId returns 0
     * for every position.
     */
    class DriftingPersonAdapter extends BaseAdapter {

        private List<LendPersionOrder.ListBean> orders = new ArrayList<>();

        private DriftingPersonAdapter(List<LendPersionOrder.ListBean> list) {

            this.orders = list;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is offered; otherwise the recycled row is
            // rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.driftingbookpeople_item, null);
            }
            View view = BaseViewHolder.get(convertView, R.id.view_top_line);
            TextView textRi = (TextView) BaseViewHolder.get(convertView, R.id.tv_date_ri);
            TextView textYear = (TextView) BaseViewHolder.get(convertView, R.id.tv_date_yue);
            TextView textPerson = (TextView) BaseViewHolder.get(convertView, R.id.tv_drifting_name);
            TextView textState = (TextView) BaseViewHolder.get(convertView, R.id.tv_drifting_state);
            RoundImageView imgHead = (RoundImageView) BaseViewHolder.get(convertView, R.id.img_persion_head);
            LendPersionOrder.ListBean orderPerson = orders.get(position);
            if (!DataUtil.isEmpty(orderPerson.getPersonName())) {
                textPerson.setText(orderPerson.getPersonName());
            } else {
                textPerson.setText("");
            }
            // Only the first row shows the top line and prefixes its relation text; later rows
            // show the relation text alone.
            if (position == 0) {
                view.setVisibility(View.VISIBLE);
                textState.setText("发起了" + orderPerson.getParentRalation());
            } else {
                view.setVisibility(View.GONE);
                textState.setText(orderPerson.getParentRalation());
            }
            if (!DataUtil.isEmpty(orderPerson.getPhotoPath())) {
                ImageLoader2.displayImage(orderPerson.getPhotoPath(), imgHead);
            } else {
                imgHead.setImageResource(R.drawable.pic_default_head);
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat rifa = new SimpleDateFormat("dd");
            Date rifa1 = null;
            // A createDatetime of 0 leaves the calendar at the current time, so the month shown is
            // the current month.
            if (orderPerson.getCreateDatetime() != 0) {
                rifa1 = new Date(orderPerson.getCreateDatetime());
                calendar.setTime(rifa1);
            }
            // Calendar.MONTH is zero-based, so March yields 2 and is shown as 3.
            textYear.setText((calendar.get(Calendar.MONTH) + 1) + "");
            textRi.setText(rifa.format(rifa1));
            return convertView;
        }
    }

    class DriftingPersonRecyclerAdapter extends BaseRecyclerAdapter<LendPersionOrder.ListBean> {

        public DriftingPersonRecyclerAdapter(Context context, ArrayList<LendPersionOrder.ListBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final LendPersionOrder.ListBean item, int position) {
            View view = holder.getView(R.id.view_top_line);
            TextView textRi = (TextView) holder.getView(R.id.tv_date_ri);
            TextView textYear = (TextView) holder.getView(R.id.tv_date_yue);
            TextView textPerson = (TextView) holder.getView(R.id.tv_drifting_name);
            TextView textState = (TextView) holder.getView(R.id.tv_drifting_state);
            RoundImageView imgHead = (RoundImageView) holder.getView(R.id.img_persion_head);
            if (!DataUtil.isEmpty(item.getPersonName())) {
                textPerson.setText(item.getPersonName());
            } else {
                textPerson.setText("");
            }
            // Only the row at position 0 shows the top divider line.
            if (position == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            if (!DataUtil.isEmpty(item.getCurrStatusText())) {
                textState.setText(item.getCurrStatusText());
            } else {
                textState.setText("");
            }
            if (!DataUtil.isEmpty(item.getPhotoPath())) {
                ImageLoader2.displayImage(item.getPhotoPath(), imgHead);
            } else {
                imgHead.setImageResource(R.drawable.pic_default_head);
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat rifa = new SimpleDateFormat("dd");
            // The month label is the first three letters of the English month name, so September
            // gives Sep; the day uses two digits, so the 5th shows 05.
            SimpleDateFormat yue = new SimpleDateFormat("MMMM", Locale.ENGLISH);
            // createDatetime is read as epoch milliseconds by the Date constructor.
            Date rifa1 = new Date(item.getCreateDatetime());
            calendar.setTime(rifa1);
            textYear.setText(yue.format(rifa1).substring(0, 3));
            textRi.setText(rifa.format(rifa1));
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar, not the whole row, opens the info screen for this
                    // person's personId.
                    MyPersonInfoDetailActivity.start(activity, item.getPersonId());
                }
            });
        }
    }

}
