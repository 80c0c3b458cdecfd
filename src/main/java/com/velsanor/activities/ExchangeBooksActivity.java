/*
 * Builds the book-drifting home screen: an auto-loading, pull-to-refresh list of shared books
 * below a large header. The header shows the user's newest share, the newest share overall, a
 * ranking of people, a ranking of organisations and the latest donations. onCreate wires the views
 * first, then reads a local cache and sends six independent signed POST requests whose callbacks
 * fill header widgets or adapter-backed lists. The main list keeps its paging state in myList,
 * lastTime, hasMore and loadMode. The first page is stored as raw JSON in a LitePal row keyed by
 * user id and a fixed model tag, shown at start, and replaced when the network answers; later
 * pages use the last item's creation time as a cursor. All header clicks go through onClick, which
 * starts other activities, apart from one entry that reveals hidden rows.
 */
package com.velsanor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.activity.CommentPopup;
import com.app.activity.DonateBookDetailActivity;
import com.app.activity.DonateBookListActivity;
import com.app.activity.DriftingCommentDetailActivity;
import com.app.activity.DriftingListActivity;
import com.app.activity.JuanShuActivity;
import com.app.activity.MakeRingActivity;
import com.app.activity.MyDonateActivity;
import com.app.activity.MyDriftingBookActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.MyTaoShuActivity;
import com.app.activity.OrgListActivity;
import com.app.activity.SearchDriftingActivity;
import com.app.activity.TaoShuActivity;
import com.app.adapter.DriftingMyAdapter;
import com.app.http.AccountSaver;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ChainHeadView;
import com.app.view.MyListView;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.database.LendPersionOrder;
import com.database.bean.DataSupPublic;
import com.database.bean.DriftingCommentList;
import com.database.bean.DriftingMyList;
import com.database.bean.DrinftingRankingList;
import com.database.bean.JuanBookList;
import com.database.bean.OrgRankingList;
import com.emoji.util.EmojiconTextView;
import com.google.gson.Gson;
import com.mining.app.zxing.MipcaActivityCapture;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Acts as the click listener for every header entry and as the CommentPopup listener. The header
 * views it fills are created once in createHeaderView and reused by every network callback.
 */
public class ExchangeBooksActivity extends BaseActivity implements View.OnClickListener, CommentPopup.OnCommentListener {

    /**
     * Outer wrapper of the "my latest share" card; loadMyLatest shows it only when the user has at
     * least one share, and hides it on failure.
     */
    private LinearLayout myDriftingContainer;
    /**
     * Clickable body of the user's card; its listener is replaced each time loadMyLatest succeeds,
     * so it always opens the share that is currently shown.
     */
    private RelativeLayout myDriftingLayout;
    private TextView myNameText;
    private TextView myDateText;
    private EmojiconTextView myContentText;
    private ChainHeadView myChainHead;
    private TextView myBorrowText;
    private TextView myStatusText;

    /**
     * Clickable body of the "latest share overall" card, filled by loadListLatest; unlike the
     * user's card it stays visible and keeps its layout defaults when the request fails.
     */
    private RelativeLayout listDriftingLayout;
    private TextView listNameText;
    private TextView listDateText;
    private EmojiconTextView listContentText;
    private ChainHeadView listChainHead;
    private TextView listBorrowText;
    private TextView listStatusText;
    /**
     * Hidden until the "more" entry is tapped; onClick then shows it together with moreContainer.
     */
    private RelativeLayout historyLayout;
    private AutoLoadRecyclerView recyclerView;
    private LinearLayout moreContainer;
    /**
     * Holds this activity so anonymous listeners and the inner adapters can pass it to start()
     * helpers and HttpHelper.
     */
    private ExchangeBooksActivity context;
    private RelativeLayout moreLayout;
    private DriftingRankingAdapter rankingAdapter;
    /**
     * The same list object is handed to rankingAdapter, so loadRanking only has to append to it
     * and notify the adapter.
     */
    private List<DrinftingRankingList.ListBean> rankingList = new ArrayList<>();
    private OrgRankingAdapter orgAdapter;
    /**
     * Shared with orgAdapter in the same way; loadOrgRanking appends to it.
     */
    private List<OrgRankingList.ListBean> orgList = new ArrayList<>();
    private JuanBookAdapter juanAdapter;
    /**
     * Shared with juanAdapter; loadDonateBooks appends at most one page of three entries to it.
     */
    private List<JuanBookList.ListBean> juanList = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Created in onCreate on the main thread, so the delayed refresh and load-more runnables run
     * on the UI thread and can touch views and myList directly.
     */
    private Handler handler;
    /**
     * Id of the share shown in the user's card, set each time loadMyLatest succeeds.
     */
    private String myShareId = "";
    private String pendingId = "";
    private TextView myCommentText;
    private List<DriftingCommentList.ListBean> commentList = new ArrayList<>();
    /**
     * Backing list of the main adapter; loadLocalList, the refresh runnable and loadShareList all
     * clear or append to it in place, so the adapter never has to be recreated.
     */
    private ArrayList<DriftingMyList.ListBean> myList = new ArrayList<>();
    private DriftingMyAdapter adapter;
    /**
     * Starts as an empty bean so the comment entry has an object to check before loadMyLatest
     * answers; replaced by the user's newest share on success.
     */
    private DriftingMyList.ListBean myBook = new DriftingMyList.ListBean();
    /**
     * Passed with each parsed lend chain to ChainHeadView.setData in both header cards.
     */
    private int chainMaxCount = 4;//链条头像数目
    /**
     * Set from each successful page and cleared when a load-more starts, so a second scroll to the
     * bottom before the response arrives sends no duplicate request.
     */
    private boolean hasMore;
    /**
     * loadLocalList fetches from the network only in state 0, and the error handler switches to 3
     * before calling it; without that switch a failed request would call loadLocalList, which
     * would fetch again and fail again in a loop.
     */
    private int loadMode = 0;//刷新状态0:首次加载，1:下拉刷新，2:加载更多，3:加载失败
    /**
     * Paging cursor: creation time of the last item in myList. Zero means "first page", so no
     * lastTime parameter is sent.
     */
    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be wired before any load starts, because loadLocalList notifies the adapter
        // created in initRecyclerView and every callback writes to header views created in
        // createHeaderView.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.piaoshu_activity);
        handler = new Handler();
        initTopBar();
        initRecyclerView();
        // With loadMode still 0 this shows the cached first page right away and also starts
        // loadShareList, whose answer replaces the cache and the list.
        loadLocalList();//从本地先取一下缓存，然后再刷新一次
        loadMyLatest();
        // The remaining loaders are independent; their callbacks may arrive in any order and each
        // one touches only its own views or list.
        loadListLatest();
        loadRanking();
        loadOrgRanking();
        loadDonateBooks();

    }


    /**
     * Sets the title, hides the right-hand button and makes the back area close the activity.
     */
    private void initTopBar() {
        TextView tv = (TextView) findViewById(R.id.top_bar_content);
        Button backBtn = (Button) findViewById(R.id.top_bar_next);
        tv.setText("漂书");
        backBtn.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Attaches the main adapter, adds the whole upper screen as a header item, and installs the
     * refresh and load-more handlers, both of which wait one second before acting.
     */
    private void initRecyclerView() {
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_piaoshu);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        adapter = new DriftingMyAdapter(context, myList, R.layout.drifting_item, "漂书");
        recyclerView.setAdapter(adapter);
        View headView = createHeaderView();
        recyclerView.addHeaderView(headView);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second the list restarts from page one: loadMode 1 and lastTime 0 make
                // loadShareList send no cursor, and loadLocalList refills from the cache without
                // starting its own request because loadMode is no longer 0.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loadMode = 1;
                        lastTime = 0;
                        myList.clear();
                        loadLocalList();
                        loadShareList();
                        // Called straight after the request is sent, so the refresh indicator
                        // closes without waiting for the network response.
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more stays off until a response brings back a full page of ten items and
        // loadShareList turns it on again.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // hasMore is true only after a non-empty page arrived; it is cleared as
                        // soon as the next request is sent and set again only by that request's
                        // response.
                        if (hasMore) {
                            loadMode = 2;
                            loadShareList();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);//取消了上拉，现在在底部显示的是没有更多数据的提示
                        }

                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(context, dev.utils.R.color.white, 0));
    }

    /**
     * Inflates the header layout without a parent, binds every clickable entry to onClick, keeps
     * references to the views that the network callbacks fill, and sets up the two horizontal
     * rankings and the donation list.
     */
    private View createHeaderView() {
        View headView = getLayoutInflater().inflate(R.layout.activity_exchange_books, null);
        View.OnClickListener listener = this;
        headView.findViewById(R.id.rl_old_books).setOnClickListener(listener);
        headView.findViewById(R.id.rl_my_oldbook).setOnClickListener(listener);
        headView.findViewById(R.id.rl_now_oldbook).setOnClickListener(listener);
        historyLayout = (RelativeLayout) headView.findViewById(R.id.rl_his_oldbook);
        historyLayout.setOnClickListener(listener);
        headView.findViewById(R.id.rl_add_books).setOnClickListener(listener);
        headView.findViewById(R.id.tv_drifting_mo).setOnClickListener(listener);
        headView.findViewById(R.id.tv_drifting_list).setOnClickListener(listener);
        headView.findViewById(R.id.tv_add_org).setOnClickListener(listener);
        headView.findViewById(R.id.rl_book_juan).setOnClickListener(listener);
        headView.findViewById(R.id.tv_juan).setOnClickListener(listener);
        headView.findViewById(R.id.tv_org_more).setOnClickListener(listener);
        headView.findViewById(R.id.tv_donatebook_more).setOnClickListener(listener);
        headView.findViewById(R.id.tv_donate_to).setOnClickListener(listener);
        headView.findViewById(R.id.rl_my_drifting).setOnClickListener(listener);
        headView.findViewById(R.id.rel_searchring).setOnClickListener(this);
        moreLayout = (RelativeLayout) headView.findViewById(R.id.rl_more);
        moreLayout.setOnClickListener(listener);
        moreContainer = (LinearLayout) headView.findViewById(R.id.linear_more);
        myCommentText = (TextView) headView.findViewById(R.id.tv_public_pl_comment);
        myCommentText.setOnClickListener(listener);
        myDriftingContainer = (LinearLayout) headView.findViewById(R.id.linear_my_drifting);
        myDriftingLayout = (RelativeLayout) headView.findViewById(R.id.rel_my_drifting);
        myNameText = (TextView) headView.findViewById(R.id.tv_pl_dt_my_name);
        myDateText = (TextView) headView.findViewById(R.id.tv_pl_dt_my_date);
        myContentText = (EmojiconTextView) headView.findViewById(R.id.tv_comment_detail_context);
        myChainHead = (ChainHeadView) headView.findViewById(R.id.chain_hv_my);
        // Lend-chain avatars start hidden and are shown only when a share carries relation data.
        myChainHead.setFocusable(false);
        myChainHead.setVisibility(View.GONE);
        myBorrowText = (TextView) headView.findViewById(R.id.tv_jieyue_my);
        myStatusText = (TextView) headView.findViewById(R.id.tv_statu_my);
        listDriftingLayout = (RelativeLayout) headView.findViewById(R.id.rel_list_drifting);
        listNameText = (TextView) headView.findViewById(R.id.tv_pl_dt_list_name);
        listDateText = (TextView) headView.findViewById(R.id.tv_pl_dt_list_date);
        listContentText = (EmojiconTextView) headView.findViewById(R.id.tv_pl_list_context);
        listChainHead = (ChainHeadView) headView.findViewById(R.id.chain_hv_list);
        listChainHead.setFocusable(false);
        listChainHead.setVisibility(View.GONE);
        listBorrowText = (TextView) headView.findViewById(R.id.tv_jieyue_list);
        listStatusText = (TextView) headView.findViewById(R.id.tv_statu_list);

        // Horizontal strip of people ranked by shared books, backed by rankingList.
        RecyclerView dsRv = (RecyclerView) headView.findViewById(R.id.drinfting_ranking_horizontal);
        // Not focusable, probably so the nested list does not take focus from the outer recycler.
        dsRv.setFocusable(false);
        LinearLayoutManager dsLayoutManager = new LinearLayoutManager(context);
        dsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dsRv.setLayoutManager(dsLayoutManager);
        rankingAdapter = new DriftingRankingAdapter(rankingList);
        dsRv.setAdapter(rankingAdapter);

        // This local variable shadows the recyclerView field; it refers to the horizontal
        // organisation strip, not the main list.
        RecyclerView recyclerView = (RecyclerView) headView.findViewById(R.id.org_ranking_horizontal);
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        orgAdapter = new OrgRankingAdapter(orgList);
        recyclerView.setAdapter(orgAdapter);

        // The donation list is a MyListView adapter-backed list inside the header and is limited
        // to the three items loadDonateBooks requests.
        MyListView listView = (MyListView) headView.findViewById(R.id.list_juanshu);
        listView.setFocusable(false);
        juanAdapter = new JuanBookAdapter(juanList);
        listView.setAdapter(juanAdapter);
        return headView;
    }

    /**
     * Clears myList and refills it from the single cached row for the current user and the
     * drifting-list tag. Only the first row is used; if nothing is cached the list stays empty. In
     * loadMode 0 it then starts the network fetch.
     */
    private void loadLocalList() {
        myList.clear();
        List<DataSupPublic> dataSupPublic = DataSupport.where("persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "漂流清单").find(DataSupPublic.class);
        if (!DataUtil.isEmpty(dataSupPublic)) {
            Gson gson = new Gson();
            // The cached value is the raw JSON of a first-page response, so it is parsed with the
            // same DriftingMyList type the network path uses.
            DriftingMyList myListJson = gson.fromJson(dataSupPublic.get(0).getJson(), DriftingMyList.class);
            List<DriftingMyList.ListBean> videoList = myListJson.getList();
            myList.addAll(videoList);
            adapter.notifyDataSetChanged();
        }
        if (loadMode == 0) {
            loadShareList();
        }
    }

    /**
     * desc:查询所有共享列表
     * <p>
     */
    private void loadShareList() {

        // Requests ten shares per page. The first page is sent without lastTime; later pages send
        // the creation time of the last loaded item, so the server continues from there.
        HashMap<String, String> param = new HashMap<>();
        param.put("pageSize", "10");
        if (lastTime != 0) {
            param.put("lastTime", lastTime + "");
        }
        HttpHelper.postSigned(context, "http://app.bookshare.example/userCenter/API/v3/bookOrg/getBookShare.do?", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On the very first load the list is cleared before falling back; in every
                        // state loadLocalList below clears it anyway and refills it with the
                        // cached first page.
                        if (loadMode == 0) {
                            myList.clear();
                        }
                        recyclerView.setNoMore(true);
                        // Must be set before loadLocalList so that method does not start another
                        // request.
                        loadMode = 3;
                        loadLocalList();
                        ToastUtil.showShort(context, R.string.server_is_busy);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            DriftingMyList driftingCommentList = gson.fromJson(response, DriftingMyList.class);
                            // errcode 0 means success; any other value ends paging and shows
                            // errmsg from the response.
                            if (driftingCommentList.getErrcode() == 0) {
                                //有查询记录
                                if (!DataUtil.isEmpty(driftingCommentList.getList())) {
                                    //如果数据是第1页，就先删除之前的，再存本页的第一页
                                    if (loadMode == 0 || loadMode == 1) {
                                        myList.clear();
                                        DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "漂流清单");
                                        DataSupPublic dataSupPublic = new DataSupPublic();
                                        dataSupPublic.setJson(response);
                                        dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                                        dataSupPublic.setParentModel("漂流清单");
                                        dataSupPublic.saveThrows();
                                    }
                                    List<DriftingMyList.ListBean> videoList = driftingCommentList.getList();
                                    myList.addAll(videoList);
                                    // The list is non-empty here, so the last element always
                                    // exists; its creation time becomes the cursor for the next
                                    // load-more.
                                    lastTime = myList.get(myList.size() - 1).getCreateTime();
                                    // Always true at this point because the empty case returned
                                    // earlier; load-more is instead stopped by the short-page
                                    // check below.
                                    hasMore = videoList.size() != 0;
                                    recyclerView.setNoMore(false);
                                    // A page shorter than the page size counts as the last one.
                                    // Example: 7 results turn load-more off; exactly 10 leave it
                                    // on, and the next request may come back empty.
                                    if (videoList.size() < 10) {
                                        recyclerView.setNoMore(true);
                                    }
                                } else {
                                    // An empty successful page stops paging but keeps the items
                                    // already shown.
                                    recyclerView.setNoMore(true);
                                    return;
                                }
                            } else {
                                recyclerView.setNoMore(true);
                                hasMore = false;
                                ToastUtil.showShort(context, driftingCommentList.getErrmsg());
                            }
                        }

                    }
                });
    }

    /**
     * desc:获取自己漂流清单
     * <p>
     */
    private void loadMyLatest() {
        // Asks for page 1 with one item, filtered to the current user as uploader, so only the
        // user's newest share is returned.
        HashMap<String, String> param = new HashMap<>();
        param.put("pageSize", "1");
        param.put("pageNo", "1");
        param.put("uploaderId", QYApplication.getCurrentUserId());
        HttpHelper.postSigned(context, "http://app.bookshare.example/userCenter/API/v3/bookOrg/getBookShare.do?", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure hides the whole "my share" card, so the header never shows
                        // stale placeholder content for it.
                        myDriftingContainer.setVisibility(View.GONE);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            DriftingMyList driftingCommentList = gson.fromJson(response, DriftingMyList.class);
                            if (driftingCommentList.getErrcode() == 0) {
                                List<DriftingMyList.ListBean> list = driftingCommentList.getList();
                                if (!DataUtil.isEmpty(list)) {
                                    myDriftingContainer.setVisibility(View.VISIBLE);
                                    final DriftingMyList.ListBean share = list.get(0);
                                    // Kept so the comment entry in onClick can open this same
                                    // share later.
                                    myBook = share;
                                    myShareId = share.getId();
                                    // Name, date and content are written only when present; an
                                    // empty field leaves the text from the layout in place.
                                    if (!DataUtil.isEmpty(share.getBookName())) {
                                        myNameText.setText("《" + share.getBookName() + "》");
                                    }
                                    Date date = new Date(share.getCreateTime());
                                    myDateText.setText(DateUtil.getStartDate(date, new Date()));
                                    if (!DataUtil.isEmpty(share.getContent())) {
                                        myContentText.setText(share.getContent());
                                    }
                                    // Chooses which of the two status labels to show. With either
                                    // code or name missing both are hidden; code "01" shows the
                                    // name in the borrow label; every other code, including "00",
                                    // shows it in the status label.
                                    if (DataUtil.isEmpty(share.getBookStatus()) || DataUtil.isEmpty(share.getBookStatusName())) {
                                        myBorrowText.setVisibility(View.GONE);
                                        myStatusText.setVisibility(View.GONE);
                                    } else {
                                        if ("01".equals(share.getBookStatus())) {
                                            myBorrowText.setVisibility(View.VISIBLE);
                                            myStatusText.setVisibility(View.GONE);
                                            myBorrowText.setText(share.getBookStatusName());
                                        } else {
                                            if ("00".equals(share.getBookStatus())) {
                                                myBorrowText.setVisibility(View.GONE);
                                                myStatusText.setVisibility(View.VISIBLE);
                                                myStatusText.setText(share.getBookStatusName());
                                            } else {
                                                myBorrowText.setVisibility(View.GONE);
                                                myStatusText.setVisibility(View.VISIBLE);
                                                myStatusText.setText(share.getBookStatusName());
                                            }
                                        }
                                    }
                                    // The relation data is parsed into lend-chain entries by
                                    // AccountSaver and drawn as avatars with chainMaxCount;
                                    // without it the avatar row is hidden.
                                    if (!DataUtil.isEmpty(share.getRalationVO())) {
                                        myChainHead.setVisibility(View.VISIBLE);
                                        List<LendPersionOrder.ListBean> lendChains =
                                                AccountSaver.parseLendChain(share.getRalationVO());
                                        myChainHead.setData(chainMaxCount, lendChains);
                                    } else {
                                        myChainHead.setVisibility(View.GONE);
                                    }
                                    // share is final, so each listener keeps the share it was
                                    // created with.
                                    myDriftingLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DriftingCommentDetailActivity.start(context, share.getShareRecordId(), share.getDriftDetailId());
                                        }
                                    });
                                } else {
                                    myDriftingContainer.setVisibility(View.GONE);
                                }
                            } else {
                                myDriftingContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /**
     * desc:查询所有共享列表
     * <p>
     */
    private void loadListLatest() {

        // Same request and card filling as loadMyLatest, but with the uploaderId parameter blank
        // instead of the current user's id, and it writes into the second card.
        HashMap<String, String> param = new HashMap<>();
        param.put("pageSize", "1");
        param.put("pageNo", "1");
        param.put("uploaderId", "");
        HttpHelper.postSigned(context, "http://app.bookshare.example/userCenter/API/v3/bookOrg/getBookShare.do?", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);

                    }

                    // Failures are ignored, so the second card keeps whatever it showed before.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            DriftingMyList driftingCommentList = gson.fromJson(response, DriftingMyList.class);
                            if (driftingCommentList.getErrcode() == 0) {
                                //有查询记录
                                List<DriftingMyList.ListBean> list = driftingCommentList.getList();
                                if (!DataUtil.isEmpty(list)) {
                                    final DriftingMyList.ListBean share = list.get(0);
                                    if (!DataUtil.isEmpty(share.getBookName())) {
                                        listNameText.setText("《" + share.getBookName() + "》");
                                    }
                                    Date date = new Date(share.getCreateTime());
                                    listDateText.setText(DateUtil.getStartDate(date, new Date()));
                                    if (!DataUtil.isEmpty(share.getContent())) {
                                        listContentText.setText(share.getContent());
                                    }
                                    // Same status-label rule as the user's card: missing code or
                                    // name hides both, "01" uses the borrow label, any other code
                                    // uses the status label.
                                    if (DataUtil.isEmpty(share.getBookStatus()) || DataUtil.isEmpty(share.getBookStatusName())) {
                                        listBorrowText.setVisibility(View.GONE);
                                        listStatusText.setVisibility(View.GONE);
                                    } else {
                                        if ("01".equals(share.getBookStatus())) {
                                            listBorrowText.setVisibility(View.VISIBLE);
                                            listStatusText.setVisibility(View.GONE);
                                            listBorrowText.setText(share.getBookStatusName());
                                        } else {
                                            if ("00".equals(share.getBookStatus())) {
                                                listBorrowText.setVisibility(View.GONE);
                                                listStatusText.setVisibility(View.VISIBLE);
                                                listStatusText.setText(share.getBookStatusName());

                                            } else {
                                                listBorrowText.setVisibility(View.GONE);
                                                listStatusText.setVisibility(View.VISIBLE);
                                                listStatusText.setText(share.getBookStatusName());
                                            }
                                        }
                                    }
                                    if (!DataUtil.isEmpty(share.getRalationVO())) {
                                        listChainHead.setVisibility(View.VISIBLE);
                                        List<LendPersionOrder.ListBean> lendChains =
                                                AccountSaver.parseLendChain(share.getRalationVO());
                                        listChainHead.setData(chainMaxCount, lendChains);
                                    } else {
                                        listChainHead.setVisibility(View.GONE);
                                    }
                                    listDriftingLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DriftingCommentDetailActivity.start(context, share.getShareRecordId(), share.getDriftDetailId());
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * desc:查询漂书排行榜（排名前几的）
     * <p>
     */
    private void loadRanking() {

        // Fetches the first ten entries of the people ranking once, from onCreate.
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        HttpHelper.postSigned(context, "http://app.bookshare.example/userCenter/API/v3/bookOrg/getShareBook.do?", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            DrinftingRankingList rankingList1 = gson.fromJson(response, DrinftingRankingList.class);
                            if (rankingList1.getErrcode() == 0) {
                                // An empty result returns before notifying, leaving the strip as
                                // it was.
                                if (DataUtil.isEmpty(rankingList1.getList())) {
                                    return;
                                }
                                List<DrinftingRankingList.ListBean> lists = rankingList1.getList();
                                // Appends rather than replaces; since this runs once per activity,
                                // the strip holds a single page.
                                rankingList.addAll(lists);
                                rankingAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }


    /**
     * desc:查询圈子排行榜
     * <p>
     */
    private void loadOrgRanking() {

        // Fetches the first ten organisations of the ranking once.
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "10");
        HttpHelper.postSigned(context, "http://app.bookshare.example/userCenter/API/v3/bookOrg/getOrgRanking.do?", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            OrgRankingList rankingList = gson.fromJson(response, OrgRankingList.class);
                            if (rankingList.getErrcode() == 0) {
                                List<OrgRankingList.ListBean> lists = rankingList.getList();
                                // A null list adds nothing but the adapter is still notified.
                                if (lists != null) {
                                    orgList.addAll(lists);
                                }
                                orgAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * desc:查询捐赠图书
     * <p>
     */
    private void loadDonateBooks() {

        // Requests only three donation records, the number shown in the header list.
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNo", "1");
        param.put("pageSize", "3");
        HttpHelper.postSigned(context, "http://app.bookshare.example/userCenter/API/v3/bookOrg/getBookDonate.do?", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            JuanBookList bookList = gson.fromJson(response, JuanBookList.class);
                            if (bookList.getErrcode() == 0) {
                                List<JuanBookList.ListBean> lists = bookList.getList();
                                if (lists != null) {
                                    juanList.addAll(lists);
                                }
                                juanAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Routes every header entry by view id; apart from the "more" entry and the comment entry,
        // each case only starts another screen.
        switch (v.getId()) {
            case R.id.rel_searchring:
                SearchDriftingActivity.start(context);
                break;
            case R.id.tv_org_more:
                OrgListActivity.start(context);
                break;
            case R.id.rl_my_drifting:
                MyDriftingBookActivity.start(context);
                break;
            case R.id.rl_book_juan:
                MyDonateActivity.start(context);
                break;
            case R.id.tv_donatebook_more:
                DonateBookListActivity.start(context);
                break;
            case R.id.tv_juan:
                JuanShuActivity.start(context);
                break;
            case R.id.tv_donate_to:
                MyTaoShuActivity.start(context);
                break;
            case R.id.rl_old_books:
                // Opens the book list with an empty argument.
                TaoShuActivity.start(context, "");
                break;
            case R.id.rl_now_oldbook:
                startActivity(new Intent(context, BorrowOldBookActivity.class));
                break;
            case R.id.rl_his_oldbook:
                startActivity(new Intent(context, HistoryOldBookActivity.class));
                break;
            // Reveals the history entry and the extra container and hides the "more" entry itself,
            // so this can happen only once per activity.
            case R.id.rl_more:
                moreLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                moreContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_add_books:
                // Opens the scanner with the addoldbook flag set to true.
                Intent intent = new Intent(context, MipcaActivityCapture.class);
                intent.putExtra("addoldbook", true);
                startActivity(intent);
                break;
            case R.id.tv_drifting_mo:
                // Same list screen as tv_drifting_list, but given the current user's id as its
                // first argument.
                DriftingListActivity.launch(context, QYApplication.getCurrentUserId(), "", "");
                break;
            case R.id.tv_drifting_list:
                DriftingListActivity.launch(context, "", "", "");
                break;
            case R.id.rl_my_oldbook:
                MyTaoShuActivity.start(context);
                break;
            case R.id.tv_add_org:
                // Opens MakeRingActivity with an empty groupId, typeCode -1 and isORG true.
                Intent intent1 = new Intent(context, MakeRingActivity.class);
                intent1.putExtra("groupId", "");
                intent1.putExtra("typeCode", -1);
                intent1.putExtra("isORG", true);
                startActivity(intent1);
                break;
            case R.id.tv_public_pl_comment:
                // Works only once loadMyLatest has replaced the placeholder bean; it opens the
                // same detail screen as tapping the user's card.
                if (!DataUtil.isEmpty(myBook)) {
                    DriftingCommentDetailActivity.start(context, myBook.getShareRecordId(), myBook.getDriftDetailId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(String s, View v) {
        if (s.equals("失败")) {

        }
    }

    //make view into bitmap
    private Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }


    /**
     * Adapter for the horizontal people ranking; it reads the list passed in and never copies it,
     * so appends made by loadRanking show up after notifyDataSetChanged.
     */
    private class DriftingRankingAdapter extends RecyclerView.Adapter<DriftingRankingAdapter.DriftingRankingViewHolder> {
        private List<DrinftingRankingList.ListBean> rankings;

        /**
         * Plain holder; onCreateViewHolder fills its fields right after construction.
         */
        public class DriftingRankingViewHolder extends RecyclerView.ViewHolder {

            LinearLayout dashiLayout;
            TextView numText;
            TextView nameText;
            RoundImageView headImage;

            public DriftingRankingViewHolder(View itemView) {
                super(itemView);
            }
        }

        public DriftingRankingAdapter(List<DrinftingRankingList.ListBean> l) {
            rankings = l;
        }

        @Override
        public DriftingRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ds_bookcomment, parent, false);
            DriftingRankingViewHolder holder = new DriftingRankingViewHolder(view);
            holder.dashiLayout = (LinearLayout) view.findViewById(R.id.linear_dashi);
            holder.headImage = (RoundImageView) view.findViewById(R.id.img_ds_heard);
            holder.nameText = (TextView) view.findViewById(R.id.tv_ds_name);
            holder.numText = (TextView) view.findViewById(R.id.tv_ds_num);
            return holder;
        }

        @Override
        public void onBindViewHolder(DriftingRankingViewHolder h, int i) {
            // The rank number label is always hidden in this strip.
            h.numText.setVisibility(View.GONE);
            final DrinftingRankingList.ListBean bean = rankings.get(i);
            // Without an image path the default head picture is set, so a recycled view never
            // keeps another person's photo.
            if (!DataUtil.isEmpty(bean.getImgPath())) {
                ImageLoader2.loadHeadImage(bean.getImgPath(), h.headImage);
            } else {
                h.headImage.setImageResource(R.drawable.pic_default_head);
            }
            if (!DataUtil.isEmpty(bean.getPersonName())) {
                h.nameText.setText(bean.getPersonName());
            } else {
                // Clearing the text is needed for the same reason: recycled holders would
                // otherwise keep an older name.
                h.nameText.setText("");
            }
            // Only the head image is clickable; it opens the detail screen of that person's id.
            h.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyPersonInfoDetailActivity.start(context, bean.getPersonId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return rankings.size();
        }

    }

    /**
     * Adapter for the horizontal organisation ranking, backed by the orgList reference passed in.
     */
    private class OrgRankingAdapter extends RecyclerView.Adapter<OrgRankingAdapter.OrgRankingViewHolder> {
        private List<OrgRankingList.ListBean> orgs;

        public class OrgRankingViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout ringLayout;
            TextView ringName;
            ImageView ringImage;

            public OrgRankingViewHolder(View itemView) {
                super(itemView);
            }
        }

        public OrgRankingAdapter(List<OrgRankingList.ListBean> lists) {
            orgs = lists;
        }

        @Override
        public OrgRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.recyclerview_ring_item, parent, false);
            OrgRankingViewHolder holder = new OrgRankingViewHolder(view);
            holder.ringLayout = (RelativeLayout) view.findViewById(R.id.rel_friend_ring);
            holder.ringName = (TextView) view.findViewById(R.id.tv_ring_name);
            holder.ringImage = (ImageView) view.findViewById(R.id.img_ring);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrgRankingViewHolder h, int i) {
            // The name label is hidden on every bind, while its text is still kept up to date
            // below.
            h.ringName.setVisibility(View.GONE);
            final OrgRankingList.ListBean bean = orgs.get(i);
            // The image address is the path and the file name joined directly, so both must be
            // present; otherwise the default head picture is used.
            if (!DataUtil.isEmpty(bean.getImgName()) && !DataUtil.isEmpty(bean.getImgPath())) {
                ImageLoader2.loadImage(bean.getImgPath() + bean.getImgName(), h.ringImage);
            } else {
                h.ringImage.setImageResource(R.drawable.pic_default_head);
            }
            if (!DataUtil.isEmpty(bean.getBookOrgName())) {
                h.ringName.setText(bean.getBookOrgName());
            } else {
                h.ringName.setText("");
            }
            // The whole item is clickable, but it navigates only when the organisation has an id.
            h.ringLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DataUtil.isEmpty(bean.getBookOrgId())) {
                        RingTeamInfoActivity.start(context, bean.getBookOrgId());

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return orgs.size();
        }

    }

    /**
     * Plain BaseAdapter for the donation list inside the header; positions map directly to
     * juanBooks, which is the juanList field itself.
     */
    class JuanBookAdapter extends BaseAdapter {

        List<JuanBookList.ListBean> juanBooks;

        public JuanBookAdapter(List<JuanBookList.ListBean> l) {
            juanBooks = l;
        }

        @Override
        public int getCount() {
            return juanBooks.size();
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
            // Inflates a row only when no recycled view is offered; BaseViewHolder.get then looks
            // up the child views by id on either kind of row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.juan_book_item, null);
            }
            TextView contentText = (TextView) BaseViewHolder.get(convertView, R.id.tv_juan_content);
            TextView dateText = (TextView) BaseViewHolder.get(convertView, R.id.tv_juan_date);
            final JuanBookList.ListBean juanBook = juanBooks.get(position);
            // Builds the sentence from three fields. With user, organisation and count, for
            // example A, B and 5, it reads "A向B捐赠5本书". With no organisation it reads "A捐赠5本书". Any
            // other mix, such as a missing count, gives empty text.
            if (!DataUtil.isEmpty(juanBook.getUserName()) && !DataUtil.isEmpty(juanBook.getOrgName()) && !DataUtil
                    .isEmpty(juanBook.getBookNumber())) {
                contentText.setText(juanBook.getUserName() + "向" + juanBook.getOrgName() + "捐赠" + juanBook.getBookNumber
                        () + "本书");
            } else if (!DataUtil.isEmpty(juanBook.getUserName()) && DataUtil.isEmpty(juanBook.getOrgName()) && !DataUtil
                    .isEmpty(juanBook.getBookNumber())) {
                contentText.setText(juanBook.getUserName() + "捐赠" + juanBook.getBookNumber() + "本书");
            } else {
                contentText.setText("");
            }
            // The creation time and the current time are handed to DateUtil.getStartDate; a
            // missing time clears the label so recycled rows show nothing stale.
            if (!DataUtil.isEmpty(juanBook.getCreateTime())) {
                Long date = juanBook.getCreateTime();
                dateText.setText(DateUtil.getStartDate(new Date(date), new Date()));
            } else {
                dateText.setText("");
            }
            // A new listener is set on every bind, so a recycled row always opens the donation at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DonateBookDetailActivity.start(context, juanBook.getDonateBookId());
                }
            });
            return convertView;
        }
    }

}
