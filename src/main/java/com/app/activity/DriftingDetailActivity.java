/*
 * Shows the share history of one book: the book name and id come from the launching intent, share
 * records are fetched page by page with a signed POST, and they are shown in a recycler list that
 * supports pull-to-refresh and auto-load. onCreate sets up the top bar and the list, then requests
 * page 1. handleResponse appends each page to shareRecords, which the adapter renders, and updates
 * hasMore and the no-more flag that the load listener reads. For each bound row,
 * ShareRecordAdapter asks AccountSaver for that record's lend list and hands it to a
 * LendRecordAdapter, which builds one HTML timeline per lend record. The page counter,
 * shareRecords and autoOpenFirst are shared by the network callback, the scroll listeners and both
 * adapters.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.http.AccountSaver;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.MyListView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.bean.DriftingDetailGroup;
import com.database.bean.DriftingDetailGroup.ShareRecordListBean;
import com.database.bean.DriftingDetailGroupList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * open() is the launcher that supplies the two intent extras this activity reads in onCreate.
 */
public class DriftingDetailActivity extends BaseActivity {
    /**
     * Keeps this instance so the anonymous listeners and callbacks can pass it as a Context.
     */
    private DriftingDetailActivity activity;
    /**
     * Replaced in onCreate by the intent extra; it appears in the title and is repeated inside
     * every line of every lend timeline.
     */
    private String bookName = "";
    /**
     * Sent as the only business parameter of every share-record request, on the first load, on
     * refresh and on load-more.
     */
    private String bookId;
    private AutoLoadRecyclerView recyclerView;
    private ShareRecordAdapter shareAdapter;
    /**
     * Created in onCreate on the main thread, so the delayed refresh and load runnables posted
     * through it run on the UI thread.
     */
    private Handler handler;
    /**
     * Set by a response that brought records and cleared as soon as a further page has been
     * requested; the load listener asks for another page only while it is true.
     */
    private boolean hasMore;

    /**
     * Page number sent as pageNow, starting at 1; refresh resets it to 1 and each load-more
     * increments it before the request is sent.
     */
    private int page = 1;
    /**
     * Shown only when a successful response leaves shareRecords empty, and hidden otherwise.
     */
    private LinearLayout emptyView;

    /**
     * The same list object is handed to ShareRecordAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how the rows on screen change.
     */
    private ArrayList<ShareRecordListBean> shareRecords = new ArrayList<>();

    // opens the first share record until the user toggles one
    private boolean autoOpenFirst = true;

    /**
     * Order matters: setContentView must run before any findViewById, the extras must be read
     * before initTopBar puts bookName in the title and before loadShareRecords sends bookId, and
     * the adapter must exist before the first response arrives and appends to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drifting_detail);
        activity = this;
        handler = new Handler();
        bookName = getIntent().getStringExtra("bookName");
        bookId = getIntent().getStringExtra("bookId");
        initTopBar();
        initRecyclerView();
        loadShareRecords();

    }

    /**
     * Wires the list, its adapter, the refresh and load listeners and the row divider; the adapter
     * wraps shareRecords, so every later change to that list goes through it.
     */
    private void initRecyclerView() {
        emptyView = (LinearLayout) findViewById(R.id.linear_no);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_drifting_detail);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        shareAdapter = new ShareRecordAdapter(activity, shareRecords, R.layout.drifting_group_item);
        recyclerView.setAdapter(shareAdapter);


        //RecyclerView  下拉  监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the list is emptied and page 1 is requested again.
                // refreshComplete is called right after the request is sent rather than when the
                // response arrives, so the new rows appear later, once handleResponse appends
                // them.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Clearing has to happen before the request because handleResponse only
                        // appends; without it, page 1 would be added after the old rows.
                        shareRecords.clear();
                        shareAdapter.notifyDataSetChanged();
                        page = 1;
                        loadShareRecords();

                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Loading-more starts switched off; handleResponse turns it on when a page arrives with 10
        // or more records.
        recyclerView.setNoMore(true);

        //RecyclerView  上滑加载监听
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int page) {
                // The page argument from the listener is not used; the activity's own page counter
                // decides which page is requested.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // hasMore is cleared right after the request is sent, so a second load
                        // event before the response arrives sets no-more instead of asking for yet
                        // another page. Example: page 1 returns 10 records, so hasMore is true and
                        // no-more is off; a scroll requests page 2 and clears hasMore; if page 2
                        // returns 4 records, hasMore is true again but no-more is set because 4 is
                        // below 10.
                        if (hasMore) {
                            DriftingDetailActivity.this.page++;
                            loadShareRecords();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }

                        // Like refreshComplete, this is called without waiting for the response.
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });

        //RecyclerView  分割线
        recyclerView.addDivider(
                new DividerItemDecoration(activity, R.color.listview_item, 10));

    }


    /**
     * Hides the next button, shows the book name inside 《》 brackets as the title, and makes the
     * back area close the activity.
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button bt_next = (Button) findViewById(R.id.top_bar_next);
        bt_next.setVisibility(View.GONE);
        title.setText("《" + bookName + "》");

        findViewById(R.id.top_back_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the request from bookId and the current page and posts it; success and failure are
     * both handled in the callback below, which only appends to the list and never clears it.
     */
    private void loadShareRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        List<Map<String, String>> bizParms = new ArrayList<>();
        bizParms.add(params);
        Gson gson = new Gson();
        String bizParmString = gson.toJson(bizParms);
        // Gson writes the one-element list as a JSON array. Cutting off its first and last
        // characters drops the array brackets, so bizParms carries only the single object inside.
        bizParmString = bizParmString.substring(1, bizParmString.length() - 1);

        HashMap<String, String> rqParams = new HashMap<>();
        rqParams.put("bizParms", bizParmString);
        rqParams.put("pageNow", "" + page);

        // The activity is passed as the context, and the callback routes the raw response string
        // to handleResponse.
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/Book/getShareRecord.do", rqParams, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure loading-more is switched off, so only a pull-to-refresh requests data
                // again.
                recyclerView.setNoMore(true);
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            // Parses the response into a DriftingDetailGroup; an empty response string is ignored
            // entirely, which leaves the list, the flags and the empty view as they were.
            public void handleResponse(String responseString) {
                if (!DataUtil.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    DriftingDetailGroup detail = gson.fromJson(responseString, DriftingDetailGroup.class);
                    // Only errcode 0 appends records; any other code shows the server's errmsg as
                    // a toast and leaves the list unchanged.
                    if (detail.getErrcode() == 0) {
                        // An empty or missing record list skips appending, so hasMore and the
                        // no-more flag keep their current values; the empty-view check below still
                        // runs.
                        if (!DataUtil.isEmpty(detail.getShareRecordList())) {
                            List<ShareRecordListBean> groups = detail.getShareRecordList();
                            shareRecords.addAll(groups);
                            shareAdapter.notifyDataSetChanged();
                            // groups is non-empty inside this branch, so this sets hasMore to
                            // true.
                            hasMore = !(groups.size() == 0);
                            recyclerView.setNoMore(false);
                            // A page shorter than 10 ends loading: with 7 records no-more is set
                            // straight after being cleared. With exactly 10, loading stays on; if
                            // the next page then comes back empty, hasMore stays false from the
                            // load listener, and the following load event sets no-more.
                            if (groups.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                        }

                        // Checks the accumulated list, not just this page, so an empty later page
                        // does not bring the empty view back while earlier rows remain.
                        if (shareRecords.size() == 0) { //如果数据为空
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE); //有数据就不显示
                        }

                    } else {
                        ToastUtil.showShort(activity, detail.getErrmsg());
                    }
                }
            }
        });


    }


    /**
     * Binds one share record per row: the share time, a header that opens and closes the row, and
     * a nested list of lend records that is fetched each time the row is bound.
     */
    class ShareRecordAdapter extends BaseRecyclerAdapter<ShareRecordListBean> {

        public ShareRecordAdapter(Context mContext, ArrayList<ShareRecordListBean> items, int layoutId) {
            super(mContext, items, layoutId);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ShareRecordListBean record, final int position) {

            TextView tv_share_time = (TextView) holder.getView(R.id.tv_share_time);
            ImageView img_close = (ImageView) holder.getView(R.id.img_share_close);
            View lineView = holder.getView(R.id.line_share);
            final MyListView lendListView = (MyListView) holder.getView(R.id.share_listview);

            if (!DataUtil.isEmpty(record.getCreateTime())) {
                // DateUtil.getStartDate is given the creation time and the current time, so the
                // label is computed at bind time; with no creation time, only the prefix is shown.
                tv_share_time.setText("共享时间：" + DateUtil.getStartDate(new Date(record.getCreateTime()), new Date()));
            } else {
                tv_share_time.setText("共享时间：");
            }
            // Until the user taps any header, binding position 0 marks that record open. The flag
            // is stored on the record itself, so it survives rebinding. Once any header is tapped,
            // autoOpenFirst stays false for the rest of the activity, and even after a refresh no
            // row opens on its own.
            if (autoOpenFirst && position == 0) {
                record.setOpen(true);
            }

            // The nested list is tagged with the record it was bound to; the callback compares
            // against this tag and drops its result if the recycled view has since been bound to a
            // different record.
            lendListView.setTag(record);
            // The lend list is requested by shareRecordId on every bind, including the rebinds
            // caused by each header tap's notifyDataSetChanged.
            AccountSaver.loadLendList(activity, record.getShareRecordId(), new AccountSaver.LendListCallback() {
                @Override
                public void onLoaded(DriftingDetailGroupList list) {
                    if (lendListView.getTag() != record) {
                        return;
                    }
                    // A non-zero errcode or an empty lend list hides the nested list even when the
                    // record is open; when there is data, the list's visibility follows the
                    // record's open flag as it stands when the callback runs.
                    if (list.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(list.getLendList())) {
                            if (record.isOpen()) {
                                lendListView.setVisibility(View.VISIBLE);
                            } else {
                                lendListView.setVisibility(View.GONE);
                            }

                            List<DriftingDetailGroupList.LendListBean> lendList = list.getLendList();
                            // A new adapter is built from each result, so the nested list always
                            // shows the latest lend list loaded for this record.
                            LendRecordAdapter adapter = new LendRecordAdapter(lendList);
                            lendListView.setAdapter(adapter);

                        } else {
                            lendListView.setVisibility(View.GONE);
                        }
                    } else {
                        lendListView.setVisibility(View.GONE);
                    }

                }
            });

            // The header icon and the divider follow only the open flag; the nested list's
            // visibility is also set by the load callback, which hides it when there are no lend
            // records.
            if(record.isOpen()) {
                img_close.setImageResource(R.drawable.img_open_);
                lineView.setVisibility(View.VISIBLE);
                lendListView.setVisibility(View.VISIBLE);
            }else{
                img_close.setImageResource(R.drawable.img_close_);
                lineView.setVisibility(View.GONE);
                lendListView.setVisibility(View.GONE);
            }

            // A tap anywhere on the header row flips the record's open flag and turns off the
            // automatic opening of the first row.
            holder.getView(R.id.linear_share_drifting).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoOpenFirst = false;
                    boolean isOpen = record.isOpen();
                    record.setOpen(!isOpen);
                    // Rebinding every row applies the new flag through convert, which also starts
                    // a new lend-list load for each bound row.
                    ShareRecordAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A ListView adapter over one share record's lend list. getItem returns null and getItemId
     * returns 0, so only getCount and getView use the data.
     */
    class LendRecordAdapter extends BaseAdapter{
        private List<DriftingDetailGroupList.LendListBean>lendList;
        public LendRecordAdapter(List<DriftingDetailGroupList.LendListBean> lendList){
            this.lendList=lendList;
        }
        @Override
        public int getCount() {
            return lendList.size();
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
            // A row is inflated without a parent only when the ListView has no recycled view to
            // pass in; otherwise the given view is reused and its two text views are overwritten.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.driftingdetail_list_item, null);
            }
            TextView tv_start_time=(TextView) BaseViewHolder.get(convertView,R.id.tv_time_dri);
            TextView  tv_context=(TextView) BaseViewHolder.get(convertView,R.id.tv_dri_list_context);
            final DriftingDetailGroupList.LendListBean lendRecord= lendList.get(position);
            // The timeline text depends on lendStatus. "00" always shows the share, request and
            // agree lines. "99" and every other status choose how many timed steps to show by
            // comparing timestamps. Each line has a relative time from DateUtil.getStartDate, four
            // non-breaking spaces, the user name when it is not null, an action label and the book
            // name in 《》, each part in its own font colour, with lines separated by double breaks.
            if(lendRecord.getLendStatus().equals("00")) {   //同意借阅
                tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                        + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                        + "<font color='#383838'>《" + bookName
                        + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                        + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                        + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                        + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getAgreeTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                        + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                        + "<font color='#57B4F7'>同意借阅</font>" + "<font color='#383838'>《" + bookName
                        + "》</font>"));
            }else if(lendRecord.getLendStatus().equals("99")){
                // The checks run from the latest step back: recvTime after sendTime shows all five
                // timed steps, otherwise sendTime after agreeTime shows four, agreeTime after
                // lendReqTime three, lendReqTime after shareTime two, and anything else only the
                // share line. Under "99", each case then ends with an untimed line carrying the
                // holder's name. Example: shareTime 100, lendReqTime 200, agreeTime 300, sendTime
                // 0, recvTime 0; 0 is not above 0 and 0 is not above 300, but 300 is above 200, so
                // three timed lines plus the final line.
                if (lendRecord.getRecvTime() > lendRecord.getSendTime()) {             //收到图书
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getAgreeTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>同意借阅</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getSendTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>发出图书</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getRecvTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>") +
                            "<font color='#57B4F7'>收到图书</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"+"<br/><br/>"  + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>停止共享要求收回</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else if (lendRecord.getSendTime() > lendRecord.getAgreeTime()) {  //发出图书
                    // Reached when the receive time is not later than the send time but the send
                    // time is later than the agree time: four timed steps, plus the untimed final
                    // line.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getAgreeTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>同意借阅</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getSendTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>发出图书</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"+"<br/><br/>" + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>停止共享要求收回</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else if (lendRecord.getAgreeTime() > lendRecord.getLendReqTime()) { //同意借阅
                    // The send time is not later than the agree time here, so the timeline stops
                    // at the agree step, plus the untimed final line.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getAgreeTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>同意借阅</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"+"<br/><br/>" + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>停止共享要求收回</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else if (lendRecord.getLendReqTime() > lendRecord.getShareTime()) {  //已借阅
                    // Only the share and request steps are timed here, followed by the untimed
                    // final line.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"+"<br/><br/>" + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>停止共享要求收回</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else {       //共享了
                    // No later step is newer than the one before it, so only the share line and
                    // the untimed final line are shown.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>"+"<br/><br/>" + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>停止共享要求收回</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                }
            }else {
                // Any status other than "00" or "99" uses the same timestamp chain as the "99"
                // case, but without the untimed final line.
                if (lendRecord.getRecvTime() > lendRecord.getSendTime()) {             //收到图书
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getAgreeTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>同意借阅</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getSendTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>发出图书</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getRecvTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>") +
                            "<font color='#57B4F7'>收到图书</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else if (lendRecord.getSendTime() > lendRecord.getAgreeTime()) {  //发出图书
                    // Four timed steps, ending with the send line, because the receive time is not
                    // later than the send time.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getAgreeTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>同意借阅</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getSendTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>发出图书</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else if (lendRecord.getAgreeTime() > lendRecord.getLendReqTime()) { //同意借阅
                    // Three timed steps, ending with the agree line.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getAgreeTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>")
                            + "<font color='#57B4F7'>同意借阅</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else if (lendRecord.getLendReqTime() > lendRecord.getShareTime()) {  //已借阅
                    // Two timed steps: the share line and the request line.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>" + "<br/><br/><font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getLendReqTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getLendUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getLendUserName() + "</font>")
                            + "<font color='#57B4F7'>借阅了</font>" + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                } else {       //共享了
                    // Only the share line is shown, because lendReqTime is not later than
                    // shareTime.
                    tv_start_time.setText(Html.fromHtml("<font color='#999999'>" + DateUtil.getStartDate(new Date(lendRecord.getShareTime()), new Date()) + "</font>&nbsp;&nbsp;&nbsp;&nbsp;"
                            + (lendRecord.getHasUserName() == null ? "" : "<font color='#383838'>" + lendRecord.getHasUserName() + "</font>") + "<font color='#57B4F7'>共享了</font>"
                            + "<font color='#383838'>《" + bookName
                            + "》</font>"));
                }

            }

            // convertView is returned so the ListView can reuse it for later positions.
            return convertView;
        }
    }


    /**
     * Starts the activity with the two extras onCreate reads: bookId is sent with every request,
     * and bookName is shown as given in the title and in every timeline line.
     */
    public static void open(Context context, String bookName, String bookId) {
        Intent intent = new Intent(context, DriftingDetailActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }
}
