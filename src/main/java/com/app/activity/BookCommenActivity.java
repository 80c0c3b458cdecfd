/*
 * Runs the book-review home screen. A header holds a banner, a grid of recommended books, a row of
 * hot activities and a row of review masters, and a paged list of reviews sorted by newest or
 * hottest sits below it. Each header section is first filled from a per-user row cached through
 * DataSupport, then refreshed by a signed POST; a successful response replaces both the cached row
 * and the in-memory list. The review list `comments` is the same list the adapter draws from. Tab
 * clicks, pull-to-refresh and a BookReviewListEvent clear it and reload page 1, while load-more
 * appends the next page. A BroadcastReceiver edits or removes single reviews by index.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.adapter.BookCommentListAdapter;
import com.app.tools.ActionDispatcher;
import com.app.tools.BannerHolderView;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.convenientbanner.CBViewHolderCreator;
import com.app.view.convenientbanner.ConvenientBanner;
import com.app.view.convenientbanner.OnItemClickListener;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.database.bean.ActionBookList;
import com.database.bean.BannerInfo;
import com.database.bean.BookCommentVo;
import com.database.bean.DaShiList;
import com.database.bean.DataSupPublic;
import com.database.bean.RecommendedBook;
import com.database.bean.RecommendedBookDataSup;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.library.activity.BookDetailsActivity;
import com.library.activity.NewBookActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.event.BookReviewListEvent;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 用户书评主页
 */

public class BookCommenActivity extends AppBaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Posts the delayed refresh and load-more work on the main thread; onDestroy removes whatever
     * is still pending.
     */
    private Handler handler;
    /**
     * Set to true when a fetched page (reviews here, or activities in openActivityOrWrite) returns
     * at least one item. Load-more fetches the next page only while it is true and then clears it,
     * so each further page needs a non-empty response first.
     */
    private boolean hasMore;
    /**
     * Registered in registerCommentReceiver and unregistered in onDestroy, so it only receives
     * broadcasts while the screen exists.
     */
    private CommentReceiver commentReceiver;
    /**
     * Backing list for BookGridAdapter, which reads it directly; the grid shows at most its first
     * four entries.
     */
    private List<RecommendedBook.ListEntity> recommendedBooks = new ArrayList<>();
    private BookGridAdapter bookGridAdapter;
    /**
     * Header banner, looked up in createHeaderView; it is shown or hidden depending on whether
     * banner data arrived from the cache or the network.
     */
    private ConvenientBanner bannerView;
    /**
     * Filled only by loadBannerImageIds with drawable ids found by reflection, or -1 where a name
     * is missing.
     */
    private ArrayList<Integer> bannerImageIds = new ArrayList<>();
    /**
     * Wraps the `comments` list itself, so every change to `comments` must be followed by
     * notifyDataSetChanged for the screen to match.
     */
    private BookCommentListAdapter commentAdapter;
    private AutoLoadRecyclerView recyclerView;
    private TextView hotTab;
    private TextView newTab;
    private TextView hotLineView;
    private TextView newLineView;
    private ImmersionBar immersionBar;
    /**
     * 1-based page number sent as pageNow. Resets go back to 1 and each successful load-more adds
     * 1.
     */
    private int pageNum = 1;
    /**
     * Web page opened by the ranking entry in the header.
     */
    private static String REWARD_RANK_URL = "http://wap.bookclub.example/review/rewardrank";
    /**
     * Which sort the refresh and load-more handlers request again: true sends "new", false sends
     * "hot". The two tabs in onClick switch it.
     */
    private boolean isNewSort = true;
    /**
     * Banner entries in the same order as bannerUrls, so the page position passed to onItemClick
     * indexes this list directly.
     */
    private List<BannerInfo.DataEntity> bannerItems = new ArrayList<>();
    /**
     * Image URLs given to the banner pages. initBanner appends to it, so callers clear it first
     * when rebuilding.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private ActionAdapter actionAdapter;
    private MasterAdapter masterAdapter;
    /**
     * Reviews shown in the list, accumulated page by page. The praise listener and the broadcast
     * receiver both index into it by adapter position.
     */
    private ArrayList<BookCommentVo.DataBean.ListBean> comments = new ArrayList<>();
    private LinearLayout masterLayout;
    /**
     * Page number sent as pageNow when the activity list is fetched in openActivityOrWrite.
     */
    private int activityPage = 1;
    /**
     * Activities collected by openActivityOrWrite. Entries from every call are appended here.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> activityItems = new ArrayList<>();
    /**
     * Becomes false once a cached banner has been shown. After that, a failed or rejected network
     * fetch leaves the cached banner visible instead of hiding it.
     */
    private boolean noCachedBanner = true;
    /**
     * Same rule as noCachedBanner, applied to the masters section and masterLayout.
     */
    private boolean noCachedMaster = true;
    /**
     * Shared with ActionAdapter. The cache loader and loadHotActivities change it in place and
     * then notify that adapter.
     */
    private List<ActionBookList.DataBean.ListBean> hotActivities = new ArrayList<>();
    /**
     * Shared with MasterAdapter and changed in place by the cache loader and loadMasters.
     */
    private List<DaShiList.DataBean> masters = new ArrayList<>();

    /**
     * Setup entry point. The order matters because initRecyclerView builds the header views and
     * adapters that every loader after it writes into.
     */
    @Override
    protected void initData() {
        // The loading overlay stays up until the first loadComments response or error calls
        // hideLoading.
        showLoading();
        // Makes the status bar white with dark icons and fits content below it; the instance is
        // destroyed in onDestroy.
        immersionBar = ImmersionBar.with(getActivity());
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        // Needed for onEvent to receive BookReviewListEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        handler = new Handler();
        initTopBar();
        // Must come before loadCachedData and loadCachedRecommended, since createHeaderView
        // (called from here) creates bannerView, masterLayout and all three header adapters.
        initRecyclerView();
        loadCachedData();
        loadCachedRecommended();
        // Loads page 1 of the newest sort, which matches isNewSort's starting value of true.
        loadComments("new");
        // Registered last, after `comments` and its adapter exist, because the receiver edits
        // them.
        registerCommentReceiver();

    }

    /**
     * Builds the review list and installs the header plus the refresh and load-more handlers. Both
     * handlers choose the sort from isNewSort, so the list always reloads the tab the user last
     * picked.
     */
    private void initRecyclerView() {
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_book_comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentAdapter = new BookCommentListAdapter(getActivity(), comments, R.layout.new_com_item_new, "BookCommenActivity");
        recyclerView.setAdapter(commentAdapter);
        // The banner, grid and activity rows go in as a header view, so they scroll together with
        // the reviews.
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second, clears the list and reloads page 1 of the current sort.
                // refreshComplete runs as soon as the request is sent, not when the response
                // arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        pageNum = 1;
                        if (isNewSort) {
                            loadComments("new");
                        } else {
                            loadComments("hot");
                        }
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more starts disabled. loadComments turns it back on once a page returns results.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                // Example: page 1 returns 20 reviews, so hasMore is true and this run asks for
                // page 2. Clearing hasMore stops a second load-more from asking for page 3 before
                // page 2 has answered.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            pageNum++;
                            if (isNewSort) {
                                loadComments("new");
                            } else {
                                loadComments("hot");
                            }
                            hasMore = false;
                        } else {
                            // With no pending pages the footer is put into its no-more state
                            // instead of loading.
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.loadMoreComplete();
                    }
                }, 10);
            }
        });
        // Draws a 1-pixel divider between rows in the given colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.sl_mine_false, 1));
        // The floating write button goes through onClick, which opens the write screen directly.
        findViewById(R.id.img_add_write).setOnClickListener(this);
    }


    /**
     * Shows the last saved header data without waiting for the network. It reads three
     * DataSupPublic rows, each keyed by the current user id and a parentmodel label, and parses
     * the stored JSON into the same beans the network code uses. Afterwards it always starts the
     * three network refreshes.
     */
    private void loadCachedData() {
        List<DataSupPublic> banners = DataSupport.where("persionid=? and parentmodel=?",QYApplication.getCurrentUserId(), "书评banner").find(DataSupPublic.class);
        List<DataSupPublic> hotActivity = DataSupport.where("persionid=? and parentmodel=?",QYApplication.getCurrentUserId(),"书评热门活动").find(DataSupPublic.class);
        List<DataSupPublic> masterDate = DataSupport.where("persionid=? and parentmodel=?",QYApplication.getCurrentUserId(), "书评大师").find(DataSupPublic.class);
        if (!DataUtil.isEmpty(banners)) {
            noCachedBanner = false;
            // Only the first row is used. The network savers delete the old row before saving a
            // new one, so normally only one row exists per label.
            String bannerContent = banners.get(0).getJson();
            Gson gson = new Gson();
            BannerInfo bannerInfo = gson.fromJson(bannerContent, BannerInfo.class);
            // A cached banner is shown at once. noCachedBanner was cleared above so that a later
            // network failure does not hide it.
            bannerView.setVisibility(View.VISIBLE);
            List<BannerInfo.DataEntity> listBean = bannerInfo.getData();
            bannerItems.addAll(listBean);
            initBanner();
        }

        if (!DataUtil.isEmpty(hotActivity)) {
            Gson gson = new Gson();
            String content = hotActivity.get(0).getJson();
            ActionBookList actionBookList = gson.fromJson(content, ActionBookList.class);
            ActionBookList.DataBean data = actionBookList.getData();
            List<ActionBookList.DataBean.ListBean> listBeen = data.getList();
            hotActivities.addAll(listBeen);
            // The hot-activity section has no cached flag; a failed refresh simply leaves these
            // entries in place.
            actionAdapter.notifyDataSetChanged();
        }

        if (!DataUtil.isEmpty(masterDate)) {
            noCachedMaster = false;
            masterLayout.setVisibility(View.GONE);
            Gson gson = new Gson();
            String content = masterDate.get(0).getJson();
            DaShiList daShiList = gson.fromJson(content, DaShiList.class);
            List<DaShiList.DataBean> listBean = daShiList.getData();
            masters.addAll(listBean);
            masterAdapter.notifyDataSetChanged();
        }

        // These run whether or not cached data was found, so fresh data replaces the cache when
        // requests succeed.
        loadBannerFromNetwork();
        loadHotActivities();
        loadMasters();
    }



    /**
     * Fetches banner ads for the review section. A successful response replaces the cached row,
     * the banner entries and the banner pages. An empty response changes nothing, and a rejected
     * or failed request hides the banner only when no cached banner is showing.
     */
    private void loadBannerFromNetwork() {
        Map<String, Object> time = new HashMap<>();
        time.put("parentModel", "书评");
        List<Map<String, Object>> timelist = new ArrayList<>();
        timelist.add(time);
        Gson gson = new Gson();
        // The parameter object is wrapped in a one-element list and serialized, then trimmed back
        // to the object's own JSON text below.
        String json = gson.toJson(timelist);
        // 去掉列表外层的方括号
        String bizParms = json.substring(1, json.length() - 1);
        // The server reads the request JSON from the single form field bizParms.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("bizParms", bizParms);
        HttpHelper.postSigned(getActivity(), "https://api.bookclub.example/userCenter/API/v3/advertisement/getAdvertisementList.do?", maps, new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    BannerInfo bannerInfo = gson.fromJson(response, BannerInfo.class);
                    // errcode 0 means success. The raw response is stored as the new cache row so
                    // the next launch can parse exactly what is shown now.
                    if (bannerInfo.getErrcode() == 0) {
                        // Cleared before addAll so that entries loaded from the cache are not
                        // shown twice.
                        bannerItems.clear();
                        DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",QYApplication.getCurrentUserId(), "书评banner");
                        DataSupPublic dataSupPublic = new DataSupPublic();
                        dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                        dataSupPublic.setJson(response);
                        dataSupPublic.setParentModel("书评banner");
                        // saveThrows raises an exception if the save fails instead of returning
                        // false.
                        dataSupPublic.saveThrows();
                        bannerView.setVisibility(View.VISIBLE);
                        List<BannerInfo.DataEntity> listBean = bannerInfo.getData();
                        bannerItems.addAll(listBean);
                        // Cleared so initBanner rebuilds the URL list only from the replaced
                        // bannerItems.
                        bannerUrls.clear();
                        initBanner();
                    } else {
                        // A non-zero errcode hides the banner unless a cached banner is already
                        // showing.
                        if (noCachedBanner) {
                            bannerView.setVisibility(View.GONE);
                        }
                    }

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (noCachedBanner) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Builds one page per banner entry using BannerHolderView, with dot indicators, and routes
     * page clicks to onItemClick by position.
     */
    private void initBanner() {
        // Appends rather than replaces, so each bannerUrls index matches the same bannerItems
        // index as long as bannerUrls was empty before this call.
        for (int i = 0; i < bannerItems.size(); i++) {
            bannerUrls.add(bannerItems.get(i).getLinkPhoto());
        }
        bannerView.setPages(new CBViewHolderCreator(){
            @Override
            public Object createHolder() {
                return new BannerHolderView();
            }
        },bannerUrls)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(BookCommenActivity.this);
    }

    /**
     * The loop runs for temp = 1 and 2, so it looks up the drawables img_com_banner1 and
     * img_com_banner2.
     */
    private void loadBannerImageIds() {
        for (int temp = 1; temp < 3; temp++) {
            bannerImageIds.add(getResourceId("img_com_banner" + temp, R.drawable.class));
        }
    }

    /**
     * Reads a static int field by name from a generated resource class using reflection, for
     * example ("img_com_banner1", R.drawable.class). Any failure, such as a missing field, is
     * printed and gives -1.
     */
    public static int getResourceId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            // Because the field is static, Java ignores the object argument passed to getInt.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Sets the title and the right-hand button text and colours and hides the back area. The
     * button opens the current user's own review page.
     */
    private void initTopBar() {
        TextView btnTitle = (TextView) findViewById(R.id.top_bar_content);
        Button btnFriend = (Button) findViewById(R.id.top_bar_next);
        btnTitle.setText("书评");
        btnTitle.setTextColor(getResources().getColor(R.color.shuping_first_new_title));
        btnFriend.setText("我的书评");
        btnFriend.setTextColor(getResources().getColor(R.color.shuping_first_new_title));
        findViewById(R.id.top_back_bg).setVisibility(View.GONE);
        btnFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBookCommentNewActivity.start(getActivity(), QYApplication.getCurrentUserId());
            }
        });
    }

    /**
     * Decides what the publish entry does. It asks for the list of active review activities. If
     * that list is non-empty, a dialog for its first activity is shown; if it is empty, the write
     * screen opens directly. A non-zero errcode shows the server's message and a network error
     * shows a busy message.
     */
    private void openActivityOrWrite() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("active", 0);
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        params.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // Example: the list serializes to [{"active":0}], and cutting the first and last
        // characters leaves {"active":0} for bizParms.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("bizParms", bizParms);
        maps.put("pageNow", activityPage + "");
        HttpHelper.postSigned(getActivity(), "https://api.bookclub.example/userCenter/API/v3/bookReview/getBRActivityList.do?",
                maps, new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            ActionBookList actionBookList = gson.fromJson(
                                    response, ActionBookList.class);
                            if (actionBookList.getErrcode() == 0) {
                                ActionBookList.DataBean dataBean = actionBookList.getData();
                                // An empty or missing activity list is treated as "nothing
                                // running" and goes straight to writing.
                                if (!DataUtil.isEmpty(dataBean.getList())) {
                                    List<ActionBookList.DataBean.ListBean> list = dataBean.getList();
                                    activityItems.addAll(list);
                                    // Shares hasMore with the review list's load-more logic.
                                    hasMore = list.size() != 0;
                                    if (activityItems.size() == 0) {
                                        startActivity(new Intent(getActivity(), WriteCommetnActivity.class));
                                    } else {
                                        Log.e("activityId",""+list.get(0).getId());
                                        // The dialog is built from this response's list, not from
                                        // the accumulated activityItems.
                                        showActivityDialog(list);
                                    }

                                } else {
                                    startActivity(new Intent(getActivity(), WriteCommetnActivity.class));
                                }
                            }else {
                                // Shows the server's errmsg text as given.
                                ToastUtil.showShort(getActivity(), actionBookList.getErrmsg());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShort(getActivity(), (R.string.server_is_busy));

                    }
                });
    }

    /**
     * Shows a dialog for the first activity in the list, so the list must be non-empty. Tapping
     * the jump row opens the write screen; the sign-up row and the image both dispatch the
     * activity's score-list page with the activity id and the current person id. Touching outside
     * does not close it.
     */
    private void showActivityDialog(final List<ActionBookList.DataBean.ListBean> list) {
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.isactivity_dialog, false).canceledOnTouchOutside(false)
                .backgroundColor(Color.parseColor("#ffffff"))
                .show();
        View inflate = dialog.getCustomView();
        LinearLayout lyJump = ButterKnife.findById(inflate, R.id.ly_jump);

        // throttleFirst passes only the first tap in each one-second window. The isShowing check
        // ensures that only the first tap to get through, while the dialog is open, acts.
        RxView.clicks(lyJump)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object o) throws Exception {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), WriteCommetnActivity.class));
                        }
                    }
                });

        LinearLayout lyWriteBaomingb = ButterKnife.findById(inflate, R.id.ly_write_baomingb);
        RxView.clicks(lyWriteBaomingb)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            // ActionDispatcher receives a web address built from the first
                            // activity's id and AppCache's person id.
                            ActionDispatcher.dispatch(getActivity(), "http://shuping.bookclub.example/index.php?m=&c=index&a=scorelist&activity_id=" + list.get(0).getId() + "&personId=" + AppCache.getPersonId());
                        }
                    }
                });
        // The cover image leads to the same page as the sign-up row. It has no throttle, but the
        // isShowing check still stops a second dispatch after the dialog closes.
        ImageView img_activity = inflate.findViewById(R.id.img_activity);
        // Glide loads the first activity's image into the dialog.
        Glide.with(getActivity()).load(list.get(0).getImage()).into(img_activity);
        img_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    ActionDispatcher.dispatch(getActivity(), "http://shuping.bookclub.example/index.php?m=&c=index&a=scorelist&activity_id=" + list.get(0).getId() + "&personId=" + AppCache.getPersonId());
                }
            }
        });
    }


    /**
     * Inflates the list header and wires up every header entry. It keeps references to the banner,
     * tabs, underline views and masterLayout, and creates the grid, activity and master adapters
     * on top of the shared lists. Everything the loaders touch is created here.
     */
    private View createHeaderView() {
        // Inflating with the RecyclerView as parent but attachToRoot false applies its layout
        // parameters without adding the view; addHeaderView adds it later.
        View topfriendView = getLayoutInflater().inflate(R.layout.bookcomment_head_new, recyclerView, false);
        NoScrollGridView noScrollGridView = (NoScrollGridView) topfriendView.findViewById(R.id.grid_recommended);
        bannerView = (ConvenientBanner) topfriendView.findViewById(R.id.convenientBanner);
        // Auto-turning starts before any pages exist; pages arrive later through initBanner.
        bannerView.startTurning();
        //书评搜索入口
        TextView tvSearch = (TextView)topfriendView.findViewById(R.id.search_bar_tv);
        // The search bar and the rel_search item both navigate to the same search route.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigate("/activity/SearchBookReviewActivity");
            }
        });

        // Opens the ranking web page held in REWARD_RANK_URL.
        LinearLayout lyPaihangbang = topfriendView.findViewById(R.id.ly_paihangbang);
        lyPaihangbang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QYWebviewAvtivity.start(getActivity(), REWARD_RANK_URL);
            }
        });
        LinearLayout lyFbsp = topfriendView.findViewById(R.id.ly_fbsp);
        lyFbsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityOrWrite();
            }
        });
        hotLineView = (TextView) topfriendView.findViewById(R.id.tv_hot_line);
        newLineView = (TextView) topfriendView.findViewById(R.id.tv_new_line);
        hotTab = (TextView) topfriendView.findViewById(R.id.tv_com_hot);
        newTab = (TextView) topfriendView.findViewById(R.id.tv_com_new);
        // These ids, together with the tabs and the more-activities link below, are handled in
        // this activity's onClick switch.
        topfriendView.findViewById(R.id.rel_caozuo).setOnClickListener(this);
        topfriendView.findViewById(R.id.rel_chakan).setOnClickListener(this);
        topfriendView.findViewById(R.id.rel_search).setOnClickListener(this);
        topfriendView.findViewById(R.id.tv_book_more).setOnClickListener(this);
        topfriendView.findViewById(R.id.img_det).setOnClickListener(this);
        topfriendView.findViewById(R.id.rel_faqi_book).setOnClickListener(this);
        // Has no list of its own; it reads recommendedBooks directly.
        bookGridAdapter = new BookGridAdapter();
        noScrollGridView.setAdapter(bookGridAdapter);
        topfriendView.findViewById(R.id.tab_new).setOnClickListener(this);
        topfriendView.findViewById(R.id.tab_hot).setOnClickListener(this);
        // The hot activities scroll horizontally in their own RecyclerView inside the header.
        RecyclerView horizontal = (RecyclerView) topfriendView.findViewById(R.id.hot_action_comment_horizontal);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontal.setLayoutManager(manager);
        // Gets the hotActivities list itself, so loaders change that list and then call
        // notifyDataSetChanged.
        actionAdapter = new ActionAdapter(hotActivities);
        horizontal.setAdapter(actionAdapter);
        masterLayout = (LinearLayout) topfriendView.findViewById(R.id.linear_dashi);
        RecyclerView masterView = (RecyclerView) topfriendView.findViewById(R.id.hot_dashi_comment_horizontal);
        LinearLayoutManager managerX = new LinearLayoutManager(getActivity());
        managerX.setOrientation(LinearLayoutManager.HORIZONTAL);
        masterView.setLayoutManager(managerX);
        // Likewise bound to the masters list itself.
        masterAdapter = new MasterAdapter(masters);
        masterView.setAdapter(masterAdapter);
        topfriendView.findViewById(R.id.tv_mo_action).setOnClickListener(this);
        return topfriendView;
    }


    /**
     * Asks for hot review activities (BRActivityHot true). Only an errcode-0 response with a
     * non-empty list replaces the cached row and hotActivities. Empty results, rejections and
     * network errors keep whatever the cache showed.
     */
    private void loadHotActivities() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("BRActivityHot", true);
        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.add(maps);
        Gson gson = new Gson();
        String json = gson.toJson(mapList);
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> params2 = new HashMap<String, String>();

        params2.put("bizParms", bizParms);
        HttpHelper.postSigned(getActivity(), "https://api.bookclub.example/userCenter/API/v3/bookReview/getBRActivityList.do?",
                params2,
                new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            ActionBookList actionBookList = gson.fromJson(response, ActionBookList.class);
                            if (actionBookList.getErrcode() == 0) {
                                ActionBookList.DataBean dataBean = actionBookList.getData();
                                if (!DataUtil.isEmpty(dataBean.getList())) {
                                    // Cleared only once a non-empty replacement is known, so a
                                    // good cached list is never swapped for an empty one.
                                    hotActivities.clear();
                                    DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",QYApplication.getCurrentUserId(), "书评热门活动");
                                    DataSupPublic dataSupPublic = new DataSupPublic();
                                    dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                                    dataSupPublic.setJson(response);
                                    dataSupPublic.setParentModel("书评热门活动");
                                    dataSupPublic.saveThrows();
                                    List<ActionBookList.DataBean.ListBean> listBeen = dataBean.getList();
                                    hotActivities.addAll(listBeen);
                                    actionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }


    /**
     * Horizontal adapter that shows one cover image per hot activity. It reads the list it was
     * given directly.
     */
    private class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ActionBookList.DataBean.ListBean> actionList;

        public ActionAdapter(List<ActionBookList.DataBean.ListBean> actionList) {
            this.actionList = actionList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createActionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAction((ActionViewHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            // Returns the current size of the shared list, so changes appear after the loaders
            // notify.
            return actionList.size();
        }

        /**
         * Looks up the cover view once when the holder is created, so binding does not search for
         * it again.
         */
        public ActionViewHolder createActionHolder(ViewGroup parent, int viewType) {
            final View view = getLayoutInflater().inflate(R.layout.hot_action_bookcomment, parent, false);
            ActionViewHolder actionViewHolder = new ActionViewHolder(view);
            actionViewHolder.coverView = (ImageView) view.findViewById(R.id.img_bookcomment_hot_action);
            return actionViewHolder;
        }

        /**
         * Binds the cover and the click that opens the activity's detail page with its id.
         */
        public void bindAction(ActionViewHolder holder, int position) {
            final ActionBookList.DataBean.ListBean action = actionList.get(position);
            if (!DataUtil.isEmpty(action.getImage())) {
                // The image field can hold several URLs separated by '#'; only the first is shown.
                // For example, "a.jpg#b.jpg" displays a.jpg.
                ImageLoader2.displayImage(action.getImage().split("#")[0], holder.coverView);
            } else {
                holder.coverView.setImageResource(R.drawable.default_image);
            }
            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener captures this position's entry, so a recycled holder gets
                    // a new listener on each bind.
                    ActionDetailActivity.start(getActivity(), action.getId());
                }
            });
        }

        public class ActionViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;

            public ActionViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Fetches the review masters with no form parameters. An errcode-0 response with data replaces
     * the cached row and the masters list. A rejection or network error hides the section only
     * when nothing cached was shown, and an empty response changes nothing.
     */
    private void loadMasters() {
        HttpHelper.postSigned(getActivity(), "https://api.bookclub.example/userCenter/API/v3/bookReview/getBRMaster.do?",
                null,
                new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            DaShiList daShiList = gson.fromJson(response, DaShiList.class);
                            // errcode 0 with an empty data list leaves the current entries as they
                            // are.
                            if (daShiList.getErrcode() == 0) {
                                if (!DataUtil.isEmpty(daShiList.getData())) {
                                    masterLayout.setVisibility(View.GONE);
                                    masters.clear();
                                    DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",QYApplication.getCurrentUserId(), "书评大师");
                                    DataSupPublic dataSupPublic = new DataSupPublic();
                                    dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                                    dataSupPublic.setJson(response);
                                    dataSupPublic.setParentModel("书评大师");
                                    dataSupPublic.saveThrows();
                                    List<DaShiList.DataBean> list = daShiList.getData();
                                    masters.addAll(list);
                                    masterAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (noCachedMaster) {
                                    masterLayout.setVisibility(View.GONE);
                                }
                            }
                        }


                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (noCachedMaster) {
                            masterLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Horizontal adapter for master cards, each showing an avatar, a name and a review count.
     */
    private class MasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DaShiList.DataBean> masterList;

        public MasterAdapter(List<DaShiList.DataBean> list) {
            this.masterList = list;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMasterHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMaster((MasterViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return masterList.size();
        }

        /**
         * Finds the card's own views. holder.masterLayout is the card's root row, not the
         * activity's header field of the same name.
         */
        public MasterViewHolder createMasterHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ds_bookcomment, parent, false);
            MasterViewHolder masterViewHolder = new MasterViewHolder(view);
            masterViewHolder.masterLayout = (LinearLayout) view.findViewById(R.id.linear_dashi);
            masterViewHolder.avatarView = (RoundImageView) view.findViewById(R.id.img_ds_heard);
            masterViewHolder.nameView = (TextView) view.findViewById(R.id.tv_ds_name);
            masterViewHolder.countView = (TextView) view.findViewById(R.id.tv_ds_num);
            return masterViewHolder;
        }

        /**
         * Binds one master card. Its click opens that user's review page, but only when the person
         * id is non-empty.
         */
        public void bindMaster(MasterViewHolder holder, int position) {
            final DaShiList.DataBean master = masterList.get(position);
            if (!DataUtil.isEmpty(master.getPhotoPath())) {
                ImageLoader2.displayAvatar(master.getPhotoPath(), holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.pic_default_head);
            }
            holder.nameView.setText(master.getUserName());
            // The count is followed by a fixed suffix; for example, 12 shows as "12篇".
            holder.countView.setText(master.getBookReviewCount() + "篇");
            holder.masterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DataUtil.isEmpty(master.getPerson_id())) {
                        MyBookCommentNewActivity.start(getActivity(), master.getPerson_id());
                    }
                }
            });
        }


        public class MasterViewHolder extends RecyclerView.ViewHolder {
            LinearLayout masterLayout;
            RoundImageView avatarView;
            TextView nameView;
            TextView countView;

            public MasterViewHolder(View itemView) {
                super(itemView);
            }
        }


    }


    /**
     * Fills the recommended-book grid from the cached row for the current user, then always
     * refreshes from the network. Stored JSON with a non-zero errcode adds nothing, but the grid
     * is still notified.
     */
    private void loadCachedRecommended() {
        // This query spells the column persionId, while the delete in loadRecommendedBooks uses
        // persionid.
        List<RecommendedBookDataSup> books = DataSupport.where("persionId=?",QYApplication.getCurrentUserId()).find(RecommendedBookDataSup.class);
        if (books.size() != 0) {
            String content = books.get(0).getRecommendedBook();
            Gson gson = new Gson();
            RecommendedBook recommendedBook = gson.fromJson(content, RecommendedBook.class);
            if (recommendedBook.getErrcode() == 0) {
                List<RecommendedBook.ListEntity> mRecommendedBooks = recommendedBook.getList();
                recommendedBooks.addAll(mRecommendedBooks);
            }
            // Runs even when nothing was added, which is harmless because the list is unchanged.
            bookGridAdapter.notifyDataSetChanged();
        }
        loadRecommendedBooks();
    }

    /**
     * Grid adapter over recommendedBooks, capped at four cells. Each cell opens the book's detail
     * page by ISBN.
     */
    class BookGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 7 books give 4 cells, and 3 books give 3 cells.
            if (recommendedBooks.size() > 4) {
                return 4;
            } else {
                return recommendedBooks.size();
            }
        }

        /**
         * The grid never asks for items or ids; getView reads recommendedBooks by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Reuses the recycled cell when one is given and otherwise inflates a new one. Then it
         * fills the cover, title and author, using defaults when a value is empty.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = convertView;
            if (convertView == null) {
                // Inflated with a null parent, so the grid sets the layout parameters itself.
                contentView = getLayoutInflater().inflate(R.layout.com_grid_item, null);
            }
            ImageView book_cover = BaseViewHolder.get(contentView, R.id.img_book_cover);
            TextView book_new_name = BaseViewHolder.get(contentView, R.id.tv_book_new_name);
            TextView book_new_auther = BaseViewHolder.get(contentView, R.id.tv_book_new_auther);
            final RecommendedBook.ListEntity books = recommendedBooks.get(position);
            if (!DataUtil.isEmpty(books.getThumbnailUrl())) {
                ImageLoader2.display(books.getThumbnailUrl(), book_cover,ImageLoader2.BOOK_OPTIONS);
            } else {
                book_cover.setImageResource(R.drawable.pic_default_book);
            }
            if (!DataUtil.isEmpty(books.getTitle())) {
                book_new_name.setText(books.getTitle());
            } else {
                book_new_name.setText("");
            }
            if (!DataUtil.isEmpty(books.getAuthors())) {
                book_new_auther.setText(books.getAuthors());
            } else {
                book_new_auther.setText("");
            }
            // The listener captures this position's book, and is set again on each call because
            // cells are reused.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailsActivity.launch(getActivity(), books.getIsbn());
                }
            });
            return contentView;
        }
    }

    /**
     * Fetches the top-reviewed books. Any non-empty response is saved as the cache row before
     * errcode is checked; recommendedBooks is replaced only when errcode is 0.
     */
    private void loadRecommendedBooks() {
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.postSigned(getActivity(), "https://api.bookclub.example/userCenter/API/v3/Book/getTopReviewBook.do", params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    // The old row is deleted first, so the cache keeps one row per user.
                    DataSupport.deleteAll(RecommendedBookDataSup.class, "persionid=?",QYApplication.getCurrentUserId());
                    RecommendedBookDataSup dataSup = new RecommendedBookDataSup();
                    dataSup.setPersionId(QYApplication.getCurrentUserId());
                    dataSup.setRecommendedBook(response);
                    dataSup.saveThrows();
                    Gson gson = new Gson();
                    RecommendedBook recommendedBook = gson.fromJson(response, RecommendedBook.class);
                    // On a non-zero errcode the current list stays, while the saved cache now
                    // holds the rejected response.
                    if (recommendedBook.getErrcode() == 0) {
                        recommendedBooks.clear();
                        List<RecommendedBook.ListEntity> mRecommendedBooks = recommendedBook.getList();
                        recommendedBooks.addAll(mRecommendedBooks);
                    }
                    bookGridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Routes clicks from the write button and the header entries by view id. The two tab cases
     * also reset and reload the review list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_write:
                startActivity(new Intent(getActivity(), WriteCommetnActivity.class));
                break;
            case R.id.tv_book_more:
                NewBookActivity.start(getActivity(), "推荐书籍");
                break;
            case R.id.img_det:
                QYWebviewAvtivity.start(getActivity(), "http://www.helpdesk.example/reg/help_shuping/info.html");
                break;
            case R.id.rel_caozuo:
                QYWebviewAvtivity.start(getActivity(), "http://www.helpdesk.example/reg/help_shuping/index.html");
                break;

            case R.id.tv_mo_action:
                //进入活动列表
                BookActionActivity.start(getActivity(), 0);
                break;
            case R.id.rel_chakan:
                BookActionActivity.start(getActivity(), 1);
                break;
            case R.id.rel_faqi_book:
                BookActionActivityNew.start(getActivity(), 0);
                break;
            case R.id.rel_search:
                NavigationHelper.navigate("/activity/SearchBookReviewActivity");
                break;
            // Hot tab: highlights its label and underline, records the sort in isNewSort, empties
            // the list, goes back to page 1 and reloads with the overlay shown.
            case R.id.tab_hot:
                hotTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                newTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLineView.setVisibility(View.VISIBLE);
                newLineView.setVisibility(View.INVISIBLE);
                isNewSort = false;
                // Clearing before the request means the list shows empty until the new page
                // arrives, because loadComments notifies the adapter first.
                comments.clear();
                pageNum = 1;
                showLoading();
                loadComments("hot");
                break;
            // Newest tab: mirrors the hot case with the colours and underlines swapped.
            case R.id.tab_new:
                newTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                hotTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLineView.setVisibility(View.INVISIBLE);
                newLineView.setVisibility(View.VISIBLE);
                isNewSort = true;
                comments.clear();
                pageNum = 1;
                showLoading();
                loadComments("new");
                break;
        }
    }

    /**
     * Banner click. The position matches bannerItems because initBanner built the pages from it in
     * order. An entry with an empty action URI does nothing.
     */
    @Override
    public void onItemClick(int position) {
        BannerInfo.DataEntity messageOpenActives = bannerItems.get(position);
        if (!DataUtil.isEmpty(messageOpenActives.getActionUri())) {
            Log.e("personId", AppCache.getPersonId() + "");
            ActionDispatcher.dispatch(getActivity(), messageOpenActives.getActionUri());
        }
    }

    /**
     * 获取热点评论或者最新评论
     */
    private void loadComments(String queryStyle) {

        // Notifies first, so a list that the caller just cleared is drawn empty while the request
        // runs.
        commentAdapter.notifyDataSetChanged();
        // The parameter object holds only the sort style ("new" or "hot"), and is wrapped and
        // trimmed the same way as in the other requests.
        Map<String, Object> map = new HashMap<String, Object>(16);
        map.put("queryBookReviewStyle", queryStyle);
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        params.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> maps = new HashMap<String, String>(16);
        maps.put("bizParms", bizParms);
        // Sends the current page and a page size of 20.
        maps.put("pageNow", pageNum + "");
        maps.put("pageSize", "20");
        HttpHelper.postSigned(getActivity(), "https://api.bookclub.example/userCenter/API/v3/bookReview/getBRList.do?", maps, new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    // The overlay is hidden for any non-empty response, whatever its errcode; an
                    // empty response leaves it showing.
                    hideLoading();
                    Gson gson = new Gson();
                    BookCommentVo bookCommentVo = gson.fromJson(response, BookCommentVo.class);
                    if (bookCommentVo.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(bookCommentVo.getData())) {
                            BookCommentVo.DataBean dataBean = bookCommentVo.getData();
                            if (!DataUtil.isEmpty(dataBean.getList())) {
                                List<BookCommentVo.DataBean.ListBean> list = dataBean.getList();
                                // Appends, so load-more pages follow the earlier ones. Callers
                                // that want a fresh list clear `comments` and reset pageNum first.
                                comments.addAll(list);
                                commentAdapter.notifyDataSetChanged();
                                // Lets the next load-more fetch one more page.
                                hasMore = list.size() != 0;
                                recyclerView.setNoMore(false);
                                // Example: a page of 20 keeps load-more on, while a page of 7
                                // (fewer than 10) marks the list as finished.
                                if (list.size() < 10) {
                                    recyclerView.setNoMore(true);
                                }
                                // Set again on each page. It reads `comments` by position at click
                                // time, so it always sees the current list.
                                commentAdapter.setPraiseListener(new BookCommentListAdapter.OnPraiseClickListener() {
                                    @Override
                                    public void onPraiseClick(int position) {
                                        toggleDigg(comments.get(position));
                                    }
                                });
                            } else {
                                // A missing list, missing data, a non-zero errcode or a network
                                // error all stop load-more.
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        recyclerView.setNoMore(true);
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.setNoMore(true);
                // Hides the overlay on failure too, so it does not stay stuck.
                hideLoading();
            }
        });
    }

    /**
     * 点赞或取消点赞
     */
    private void toggleDigg(final BookCommentVo.DataBean.ListBean data) {
        // The server toggles the praise state for this review id. The local count and flag are
        // changed only after it confirms with errcode 0.
        HashMap<String, String> paramsPraise = new HashMap<String, String>();
        paramsPraise.put("reviewId", data.getReviewId());
        HttpHelper.postSigned(getActivity(), "https://api.bookclub.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", paramsPraise, new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.getInt("errcode");
                        String message = json.getString("errmsg");
                        // Example: a review with 5 praises that the user already praised becomes 4
                        // with hasDigg false; one not yet praised becomes 6 with hasDigg true.
                        if (status == 0) {
                            int dggNumber = data.getDiggNumber();
                            if (data.isHasDigg()) {
                                dggNumber--;
                            } else {
                                dggNumber++;
                            }
                            data.setDiggNumber(dggNumber);
                            data.setHasDigg(!data.isHasDigg());
                            commentAdapter.notifyDataSetChanged();
                        }
                        // The server's errmsg is shown for success and failure alike.
                        ToastUtil.showShort(getActivity(), message);
                    } catch (JSONException e) {
                        // A malformed response is only printed, leaving the review unchanged.
                        e.printStackTrace();
                    }

                }

            }

            // Network failures are ignored, and the review keeps its current state.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
    }


    /**
     * Layout used by the base activity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_commen_new;
    }

    /**
     * All view setup happens in initData.
     */
    @Override
    protected void initView() {

    }


    /**
     * Undoes what initData registered: the broadcast receiver, the EventBus subscription and the
     * status-bar setup.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(commentReceiver);
        EventBus.getDefault().unregister(this);
        if (immersionBar != null)
            immersionBar.destroy();
        // Drops pending delayed refresh and load-more runs so they do not touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 注册广播接收者
     */
    private void registerCommentReceiver() {
        // Listens for two actions: one removes a review by index and the other updates its counts.
        commentReceiver = new CommentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELBookCommenActivity");
        filter.addAction("BookCommenActivity");
        getActivity().registerReceiver(commentReceiver, filter);
    }

    /**
     * 广播接收者接收的广播:
     * 1.删除评论
     * 2.更新评论的回复数与点赞状态
     */
    private class CommentReceiver extends BroadcastReceiver {

        /**
         * Applies changes reported from elsewhere to one review, chosen by the itemIndex extra. A
         * missing index (-1) or one outside the list is ignored; for example, with 3 reviews an
         * index of 3 does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int itemIndex;
            if ("DELBookCommenActivity".equals(action)) {
                itemIndex = intent.getIntExtra("itemIndex", -1);
                if (itemIndex < 0 || itemIndex >= comments.size()) {
                    return;
                }
                // Removing shifts later reviews down by one, so indices held elsewhere for those
                // items no longer match.
                comments.remove(itemIndex);
                commentAdapter.notifyDataSetChanged();
            } else if ("BookCommenActivity".equals(action)) {
                itemIndex = intent.getIntExtra("itemIndex", -1);
                if (itemIndex < 0 || itemIndex >= comments.size()) {
                    return;
                }
                // Missing extras default to 0 and false, and those values overwrite the review's
                // fields.
                int conmmentCount = intent.getIntExtra("conmmentCount", 0);
                int pointCount = intent.getIntExtra("pointCount", 0);
                boolean isPoint = intent.getBooleanExtra("isPoint", false);
                BookCommentVo.DataBean.ListBean listBean = comments.get(itemIndex);
                listBean.setReplyNumber(conmmentCount);
                listBean.setDiggNumber(pointCount);
                listBean.setHasDigg(isPoint);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * EventBus监听，重新加载最新书评列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookReviewListEvent event) {
        // Always reloads page 1 of the newest sort with the loading overlay shown, replacing the
        // whole list.
        pageNum = 1;
        comments.clear();
        showLoading();
        loadComments("new");
    }

}
