/*
 * Shows a book-review home screen: a paged list of review comments under a header holding a banner
 * carousel, up to four recommended books, a horizontal strip of hot activities and a strip of top
 * reviewers. At start-up, each header section is first filled from a per-user LitePal cache row. A
 * signed POST then refreshes it, and its raw JSON response replaces that row; for most sections
 * this happens only when the server reports success. The comment list is paged through
 * loadComments. The tab clicks, pull-to-refresh, auto-load, the EventBus reload event and the
 * response handler all share pageNum, isNewOrder and hasMore. A broadcast receiver removes or
 * patches single comments by index when other screens report changes, and onDestroy unregisters
 * the receiver and EventBus and drops pending handler posts.
 */
package com.jaldatia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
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
import com.app.activity.ActionDetailActivity;
import com.app.activity.BookActionActivity;
import com.app.activity.BookActionActivityNew;
import com.app.activity.MyBookCommentNewActivity;
import com.app.activity.QYWebviewAvtivity;
import com.app.activity.WriteCommetnActivity;
import com.app.tools.BannerHolderView;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.ActionDispatcher;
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
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jakewharton.rxbinding2.view.RxView;
import com.library.activity.BookDetailsActivity;
import com.library.activity.NewBookActivity;
import com.jaldatia.R;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.event.BookReviewListEvent;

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

public class BookCommentFragment2 extends BaseFragment implements View.OnClickListener, OnItemClickListener {
    /**
     * Web page opened in QYWebviewAvtivity when the ranking row in the header is tapped.
     */
    private static String rankUrl="http://wap.reading.example/review/rewardrank";
    private AutoLoadRecyclerView recyclerView;
    private List<RecommendedBook.ListEntity> recommendedBooks = new ArrayList<>();
    private RecommendedAdapter recommendedAdapter;
    private ConvenientBanner bannerView;
    /**
     * Filled by loadBannerImages with drawable ids found by name through getResourceId; an id of
     * -1 is appended for any name that has no such drawable.
     */
    private ArrayList<Integer> bannerImages = new ArrayList<>();
    private Handler handler;
    /**
     * 1-based page of comments requested next. It is reset to 1 whenever the list is cleared, and
     * the auto-load listener increments it only while hasMore is set.
     */
    private int pageNum = 1;
    private TextView hotTabView;
    private TextView newTabView;
    private TextView hotLineView;
    private TextView newLineView;
    /**
     * Selects the sort passed to loadComments on refresh and auto-load: true sends "new", false
     * sends "hot". Only the two tab clicks in onClick change it.
     */
    private boolean isNewOrder = true;
    /**
     * Set by the comments response to whether the last page had items. The auto-load listener
     * clears it right after asking for the next page, so a load that fires before that response
     * arrives finds it false and marks the list as having no more. checkActivityAndWrite also
     * writes it.
     */
    private boolean hasMore;
    private com.app.adapter.BookCommentListAdapter commentAdapter;
    private List<BannerInfo.DataEntity> banners = new ArrayList<>();
    /**
     * Photo URLs handed to the banner, one per entry of banners and in the same order. setupBanner
     * appends to it, so it has to be emptied before each rebuild.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private ArrayList<BookCommentVo.DataBean.ListBean> comments = new ArrayList<>();
    /**
     * Activities collected by checkActivityAndWrite; each successful call appends to it, and it is
     * not cleared anywhere in this class.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> activities = new ArrayList<>();
    /**
     * Page sent with the activity-list request of checkActivityAndWrite; nothing in this class
     * changes it from 1.
     */
    private int activityPageNum = 1;
    private CommentReceiver receiver;
    private HotActionAdapter hotActionAdapter;
    /**
     * Stays true until loadCachedData finds a cached banner row. While it is true, a failed or
     * non-zero banner response hides the banner; once cached banners are shown, such failures
     * leave them visible.
     */
    private boolean bannerCached = true;
    private LinearLayout dashiLayout;
    /**
     * Same rule as bannerCached, applied to the top-reviewer section: true means nothing was
     * restored from cache, so a failed load may hide dashiLayout.
     */
    private boolean dashiCached = true;
    /**
     * The very list instance given to hotActionAdapter, so clearing or filling it and then calling
     * notifyDataSetChanged updates the strip.
     */
    private List<ActionBookList.DataBean.ListBean> hotActions = new ArrayList<>();
    private DaShiAdapter dashiAdapter;
    /**
     * The very list instance given to dashiAdapter, so changes here followed by
     * notifyDataSetChanged show in the reviewer strip.
     */
    private List<DaShiList.DataBean> dashiList = new ArrayList<>();

    public BookCommentFragment2() {
        // Required empty public constructor
    }
    /**
     * Creates the fragment with an empty arguments bundle; this class reads no arguments from it.
     */
    public static BookCommentFragment2 newInstance() {
        Bundle args = new Bundle();
        BookCommentFragment2 fragment = new BookCommentFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in initView for the host activity's status bar and destroyed in onDestroy when it
     * was set.
     */
    private ImmersionBar immersionBar;

    /**
     * Order matters. initRecyclerView creates the header, which assigns bannerView, dashiLayout
     * and the grid and strip adapters, and loadCachedData and loadRecommendedCache dereference
     * those, so both loaders must run after it. The handler must exist before the list listeners
     * can fire. showLoading here is paired with the hideLoading in the first comments response.
     */
    @Override
    protected void initView(View rootView) {
        showLoading();
        immersionBar = ImmersionBar.with(getHostActivity());
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true)
                .init();
        // Undone in onDestroy; onEvent receives BookReviewListEvent posts on the main thread.
        EventBus.getDefault().register(this);
        handler = new Handler();
        initTopBar();
        initRecyclerView();
        loadCachedData();
        loadRecommendedCache();
        loadComments("new");
        registerCommentReceiver();
    }

    /**
     * Sets up the comment list over the shared comments list, with the header from
     * createHeaderView and refresh and load-more listeners that both go through loadComments with
     * the current sort.
     */
    private void initRecyclerView() {
        recyclerView = (AutoLoadRecyclerView) getRootView().findViewById(R.id.rcv_book_comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // The last argument equals one of the two broadcast actions CommentReceiver listens for.
        commentAdapter=new com.app.adapter.BookCommentListAdapter(getHostActivity(), comments,R.layout.new_com_item_new,"BookCommenActivity");
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay the list is emptied and page 1 of the current sort is
                // requested. completeRefresh runs right after the request is sent, not when its
                // response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        commentAdapter.notifyDataSetChanged();
                        pageNum = 1;
                        if (isNewOrder) {
                            loadComments("new");
                        } else {
                            loadComments("hot");
                        }
                        recyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        //设置加载更多时 自动加载监听
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int currentPage) {
                // Runs 10 ms later. Example: after page 1 returned 20 items, hasMore is true, so
                // pageNum becomes 2 and page 2 is requested. hasMore then stays false until that
                // response sets it again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            pageNum++;
                            if (isNewOrder) {
                                loadComments("new");
                            } else {
                                loadComments("hot");
                            }
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoad();
                    }
                }, 10);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getHostActivity(), R.color.sl_mine_false,1));
        // The floating write button goes to onClick, which opens the write screen directly,
        // without the activity check that the header's publish row makes.
        getRootView().findViewById(R.id.img_add_write).setOnClickListener(this);
    }

    /**
     * Restores the three header sections from cached JSON rows keyed by user id and section name,
     * then always starts the three network loads, which overwrite them. A cache query may return
     * several rows; only the first one is parsed.
     */
    private void loadCachedData() {
        List<DataSupPublic> bannersCache = DataSupport.where("persionid=? and parentmodel=?",
                com.app.QYApplication.getCurrentUserId(), "书评banner")
                .find(DataSupPublic.class);
        List<DataSupPublic> activityCahce=DataSupport.where("persionid=? and parentmodel=?", QYApplication.getCurrentUserId(), "书评热门活动").find(DataSupPublic.class);
        List<DataSupPublic> dashiCache=DataSupport.where("persionid=? and parentmodel=?",QYApplication.getCurrentUserId(),"书评大师").find(DataSupPublic.class);
        // A banner row was found, so bannerCached is cleared and later load failures no longer
        // hide the banner.
        if (!DataUtil.isEmpty(bannersCache)) {
            bannerCached = false;
            Gson gson = new Gson();
            BannerInfo bannerInfo = gson.fromJson(bannersCache.get(0).getJson(), BannerInfo.class);
            bannerView.setVisibility(View.VISIBLE);
            List<BannerInfo.DataEntity> datas = bannerInfo.getData();
            banners.addAll(datas);
            setupBanner();
        }
        // Hot activities have no cached flag; with no cache the strip simply stays empty until its
        // load succeeds.
        if(!DataUtil.isEmpty(activityCahce)){
            Gson gson=new Gson();
            ActionBookList actionBookList=gson.fromJson(activityCahce.get(0).getJson(),ActionBookList.class);
            List<ActionBookList.DataBean.ListBean> list=actionBookList.getData().getList();
            hotActions.addAll(list);
            hotActionAdapter.notifyDataSetChanged();
        }
        // Cached reviewers make dashiLayout visible up front, and dashiCached is cleared for the
        // same reason as the banner flag.
        if(!DataUtil.isEmpty(dashiCache)){
            dashiCached=false;
            dashiLayout.setVisibility(View.VISIBLE);
            Gson gson=new Gson();
            DaShiList daShiList=gson.fromJson(dashiCache.get(0).getJson(),DaShiList.class);
            List<DaShiList.DataBean> list=daShiList.getData();
            dashiList.addAll(list);
            dashiAdapter.notifyDataSetChanged();
        }
        loadBanners();
        loadHotActions();
        loadDashi();
    }

    /**
     * Requests the banner list of the review section. Success replaces this user's cached row with
     * the raw response and rebuilds the banner. A failure hides the banner only if nothing was
     * restored from cache.
     */
    private void loadBanners() {
        Map<String, Object> map = new HashMap<>();
        map.put("parentModel", "书评");
        List<Map<String, Object>> params = new ArrayList<>();
        params.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // Gson serialises the one-element list as an array around one object. Dropping the first
        // and last characters leaves the bare object, e.g. [{"parentModel":"x"}] becomes
        // {"parentModel":"x"}, which is sent as the bizParms form field.
        String bizParmsValue = json.substring(1, json.length() - 1);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("bizParms", bizParmsValue);
        HttpHelper.postSigned(getHostActivity(), "http://app.reading.example/userCenter/API/v3/advertisement/getAdvertisementList.do?", requestParams, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                // An empty body is dropped without touching the banner, the flag or the cache.
                if (DataUtil.isEmpty(response)) return;
                Gson gson = new Gson();
                BannerInfo bannerInfo = gson.fromJson(response, BannerInfo.class);
                int code = bannerInfo.getErrcode();
                if (code != 0) {
                    if (bannerCached) {
                        bannerView.setVisibility(View.GONE);
                    }
                    return;
                }
                // Replaces rather than appends, so banners shown from cache are not duplicated.
                // The old cache row is deleted before the new one is saved, so this path writes
                // one row per user and section.
                banners.clear();
                DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",
                        QYApplication.getCurrentUserId(), "书评banner");
                DataSupPublic dataSupPublic = new DataSupPublic();
                dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                dataSupPublic.setJson(response);
                dataSupPublic.setParentModel("书评banner");
                dataSupPublic.saveThrows();
                bannerView.setVisibility(View.VISIBLE);
                List<BannerInfo.DataEntity> datas = bannerInfo.getData();
                banners.addAll(datas);
                // setupBanner appends URLs, so the ones built from the cache must be emptied first
                // or the carousel would show them twice.
                bannerUrls.clear();
                setupBanner();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (bannerCached) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds one URL per banner and hands them to the carousel, along with a holder creator, a
     * two-state page indicator and this fragment as click listener. Because both lists come from
     * banners in the same order, the position passed to onItemClick indexes banners directly.
     */
    private void setupBanner() {
        for (int i = 0; i < banners.size(); i++) {
            bannerUrls.add(banners.get(i).getLinkPhoto());
        }
        bannerView.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolderView();
            }
        },bannerUrls)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                        R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(this);
    }

    /**
     * Looks up drawables named with the suffixes 1 and 2 (the loop stops before 3) and appends
     * their ids to bannerImages.
     */
    private void loadBannerImages() {
        for (int i = 1; i < 3; i++) {
            bannerImages.add(getResourceId("img_com_banner" + i, R.drawable.class));
        }
    }

    /**
     * Reads a static int field by name through reflection, e.g. a field of R.drawable. For a
     * static field the object passed to getInt is ignored. Any lookup or access failure prints the
     * stack trace and yields -1.
     */
    public static int getResourceId(String name, Class<?> cls) {
        try {
            Field idField = cls.getDeclaredField(name);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 初始化Toolbar相关组件
     */
    private void initTopBar() {
        // Sets the title and a right-hand button that opens the current user's own review list,
        // and hides the back area.
        TextView contentTv = (TextView) getRootView().findViewById(R.id.top_bar_content);
        Button nextBtn = (Button) getRootView().findViewById(R.id.top_bar_next);
        contentTv.setText("书评");
        contentTv.setTextColor(getResources().getColor(R.color.shuping_first_new_title));
        nextBtn.setText("我的书评");
        nextBtn.setTextColor(getResources().getColor(R.color.shuping_first_new_title));
        getRootView().findViewById(R.id.top_back_bg).setVisibility(View.GONE);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBookCommentNewActivity.start(getHostActivity(), com.app.QYApplication.getCurrentUserId());
            }
        });
    }

    /**
     * Entry point for the header's publish row. It fetches activities with active set to 0. If the
     * returned list has items, a dialog offers the first one; an empty or missing list opens the
     * write screen directly. A non-zero code toasts the server message, and a network error toasts
     * the busy message.
     */
    private void checkActivityAndWrite() {
        Map<String, Object> bizParms = new HashMap<>();
        bizParms.put("active", 0);
        List<Map<String, Object>> params = new ArrayList<>();
        params.add(bizParms);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        String bizParmsValue = json.substring(1, json.length() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("bizParms", bizParmsValue);
        map.put("pageNow", activityPageNum + "");
        HttpHelper.postSigned(getActivity(), "http://app.reading.example/userCenter/API/v3/bookReview/getBRActivityList.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                if (DataUtil.isEmpty(response)) return;
                Gson gson = new Gson();
                ActionBookList actionBookList = gson.fromJson(response, ActionBookList.class);
                int code = actionBookList.getErrcode();
                if (code == 0) {
                    ActionBookList.DataBean dataBean = actionBookList.getData();
                    if (!DataUtil.isEmpty(dataBean.getList())) {
                        List<ActionBookList.DataBean.ListBean> listBeen = dataBean.getList();
                        activities.addAll(listBeen);
                        // This writes the same flag that the comment auto-load reads.
                        hasMore = listBeen.size() == 0 ? false : true;
                        if(activities.size()==0){
                            startActivity(new Intent(getHostActivity(), WriteCommetnActivity.class));
                        }else{
                            Log.e("activityId", "" + listBeen.get(0).getId());
                            // Only the first activity of the page is offered, even when several
                            // are returned.
                            showActivityDialog(listBeen);
                        }
                    }else{
                        startActivity(new Intent(getHostActivity(), WriteCommetnActivity.class));
                    }
                } else {
                    ToastUtil.showShort(getActivity(), actionBookList.getErrmsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(getActivity(), R.string.server_is_busy);
            }
        });
    }

    /**
     * Builds a dialog that tapping outside does not close; it shows the first activity's image and
     * offers two actions. listBeen must not be empty, since every path reads index 0.
     */
    private void showActivityDialog(final List<ActionBookList.DataBean.ListBean> listBeen) {
        final MaterialDialog materialDialog=new MaterialDialog.Builder(getHostActivity()).customView(R.layout.isactivity_dialog,false).canceledOnTouchOutside(false).backgroundColor(Color.parseColor("#ffffff")).show();
        View customLayout=materialDialog.getCustomView();
        LinearLayout ly_jump=ButterKnife.findById(customLayout,R.id.ly_jump);
        // throttleFirst lets one tap per second through. The isShowing check then makes only the
        // first accepted tap act, because that tap dismisses the dialog.
        RxView.clicks(ly_jump)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(materialDialog.isShowing()){
                            materialDialog.dismiss();
                            startActivity(new Intent(getHostActivity(), WriteCommetnActivity.class));
                        }
                    }
                });
        LinearLayout ly_write_baoming=ButterKnife.findById(customLayout,R.id.ly_write_baomingb);
        // Opens, through ActionDispatcher, the score list page for the first activity and the
        // current person id.
        RxView.clicks(ly_write_baoming)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(materialDialog.isShowing()){
                            materialDialog.dismiss();
                            ActionDispatcher.dispatch(getHostActivity(),"http://shuping.reading.example/index.php?m=&c=index&a=scorelist&activity_id="+listBeen.get(0).getId()+"&personId="+AppCache.getPersonId2());
                        }
                    }
                });

        ImageView activityImg=(ImageView)customLayout.findViewById(R.id.img_activity);
        Glide.with(getHostActivity()).load(listBeen.get(0).getImage()).into(activityImg) ;
        // Tapping the image does the same as the sign-up row but without the one-second throttle;
        // the isShowing check still stops a second action.
        activityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(materialDialog.isShowing()){
                    materialDialog.dismiss();
                    String url="http://shuping.reading.example/index.php?m=&c=index&a=scorelist&activity_id="+listBeen.get(0).getId()+"&personId="+AppCache.getPersonId2();
                    ActionDispatcher.dispatch(getHostActivity(),url);
                }
            }
        });
    }

    /**
     * 创建recycleview顶部的View
     * @return View
     */
    private View createHeaderView() {
        // Inflated against recyclerView with attach set to false so its layout params fit the
        // list, which adds it as its header. Besides wiring clicks, this assigns bannerView, the
        // tab views, dashiLayout and the adapters of the recommended grid and both horizontal
        // strips, which the cache and network loaders use later.
        View headerView = getLayoutInflater().inflate(R.layout.bookcomment_head_new, recyclerView, false);
        NoScrollGridView gridView = (NoScrollGridView) headerView.findViewById(R.id.grid_recommended);
        bannerView = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        // Auto-turning starts before any pages are set; the pages arrive later through
        // setupBanner.
        bannerView.startTurning();
        TextView serachView = (TextView) headerView.findViewById(R.id.search_bar_tv);
        serachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigate("/activity/SearchBookReviewActivity");
            }
        });
        LinearLayout rankLayout=(LinearLayout)headerView.findViewById(R.id.ly_paihangbang);
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QYWebviewAvtivity.start(getHostActivity(),rankUrl);
            }
        });
        //发布书评
        LinearLayout fbspLayout=(LinearLayout)headerView.findViewById(R.id.ly_fbsp);
        fbspLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the floating button, this path checks for running activities before
                // writing.
                checkActivityAndWrite();
            }
        });
        hotLineView = (TextView) headerView.findViewById(R.id.tv_hot_line);
        newLineView = (TextView) headerView.findViewById(R.id.tv_new_line);
        hotTabView = (TextView) headerView.findViewById(R.id.tv_com_hot);
        newTabView = (TextView) headerView.findViewById(R.id.tv_com_new);
        // These header rows route to this fragment's onClick, which switches on the view id.
        headerView.findViewById(R.id.rel_caozuo).setOnClickListener(BookCommentFragment2.this);
        headerView.findViewById(R.id.rel_chakan).setOnClickListener(BookCommentFragment2.this);
        headerView.findViewById(R.id.rel_search).setOnClickListener(BookCommentFragment2.this);
        headerView.findViewById(R.id.tv_book_more).setOnClickListener(BookCommentFragment2.this);
        headerView.findViewById(R.id.img_det).setOnClickListener(BookCommentFragment2.this);
        headerView.findViewById(R.id.rel_faqi_book).setOnClickListener(BookCommentFragment2.this);
        recommendedAdapter = new RecommendedAdapter();
        gridView.setAdapter(recommendedAdapter);
        // The tab rows switch the sort and reload page 1; onClick recolours their text views and
        // underlines.
        headerView.findViewById(R.id.tab_new).setOnClickListener(BookCommentFragment2.this);
        headerView.findViewById(R.id.tab_hot).setOnClickListener(BookCommentFragment2.this);
        //热门活动
        RecyclerView hotActionRecyclerView=(RecyclerView)headerView.findViewById(R.id.hot_action_comment_horizontal);
        LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotActionRecyclerView.setLayoutManager(manager);
        hotActionAdapter=new HotActionAdapter(hotActions);
        hotActionRecyclerView.setAdapter(hotActionAdapter);
        //书评大师
        dashiLayout=(LinearLayout)headerView.findViewById(R.id.linear_dashi);
        RecyclerView dashiRecyclerView=(RecyclerView)headerView.findViewById(R.id.hot_dashi_comment_horizontal);
        LinearLayoutManager dashiManager = new LinearLayoutManager(getHostActivity());
        dashiManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dashiRecyclerView.setLayoutManager(dashiManager);
        dashiAdapter=new DaShiAdapter(dashiList);
        dashiRecyclerView.setAdapter(dashiAdapter);
        headerView.findViewById(R.id.tv_mo_action).setOnClickListener(this);
        return headerView;
    }

    /**
     * Fetches hot activities for the horizontal strip. Only a success with a non-empty list
     * replaces the cached row and the strip; an empty list, a non-zero code or a network error
     * keep whatever the cache showed.
     */
    private void loadHotActions() {
        Map<String, Object> bizParms = new HashMap<>();
        bizParms.put("BRActivityHot", true);
        List<Map<String, Object>> params = new ArrayList<>();
        params.add(bizParms);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        String bizParmsValue = json.substring(1, json.length() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("bizParms", bizParmsValue);
        HttpHelper.postSigned(getHostActivity(), "http://app.reading.example/userCenter/API/v3/bookReview/getBRActivityList.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                if (DataUtil.isEmpty(response)) return;
                Gson gson = new Gson();
                ActionBookList actionBookList = gson.fromJson(response, ActionBookList.class);
                int code=actionBookList.getErrcode();
                if(code==0){
                    ActionBookList.DataBean actionList=actionBookList.getData();
                    if(!DataUtil.isEmpty(actionList.getList())){
                        hotActions.clear();
                        DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",
                                QYApplication.getCurrentUserId(), "书评热门活动");
                        DataSupPublic dataSupPublic = new DataSupPublic();
                        dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                        dataSupPublic.setJson(response);
                        dataSupPublic.setParentModel("书评热门活动");
                        dataSupPublic.saveThrows();
                        List<ActionBookList.DataBean.ListBean> listBeen=actionList.getList();
                        hotActions.addAll(listBeen);
                        hotActionAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Fetches the top reviewers with no form parameters. A success with data shows the section and
     * replaces both cache and list. A non-zero code or a network error hides the section only when
     * no cached reviewers were shown. A success with no data changes nothing.
     */
    private void loadDashi() {
        HttpHelper.postSigned(getHostActivity(), "http://app.reading.example/userCenter/API/v3/bookReview/getBRMaster.do?", null, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                if (DataUtil.isEmpty(response)) return;
                Gson gson = new Gson();
                DaShiList daShiList = gson.fromJson(response, DaShiList.class);
                int code = daShiList.getErrcode();
                if (code == 0) {
                    if(!DataUtil.isEmpty(daShiList.getData())) {
                        dashiLayout.setVisibility(View.VISIBLE);
                        dashiList.clear();
                        DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",
                                QYApplication.getCurrentUserId(), "书评大师");
                        DataSupPublic dataSupPublic = new DataSupPublic();
                        dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                        dataSupPublic.setJson(response);
                        dataSupPublic.setParentModel("书评大师");
                        dataSupPublic.saveThrows();
                        List<DaShiList.DataBean> listBeen=daShiList.getData();
                        dashiList.addAll(listBeen);
                        dashiAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (dashiCached) {
                        dashiLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dashiCached) {
                    dashiLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the cached recommended books when this user has a row whose stored errcode is 0, then
     * always requests fresh ones.
     */
    private void loadRecommendedCache() {
        List<RecommendedBookDataSup> list = DataSupport.where("persionId=?",
                com.app.QYApplication.getCurrentUserId()).find(RecommendedBookDataSup.class);
        if (list.size() != 0) {
            Gson gson = new Gson();
            RecommendedBook recommendedBook = gson.fromJson(list.get(0).getRecommendedBook(),
                    RecommendedBook.class);
            // The cached string is a raw response, so it may carry an error code; in that case the
            // grid is only refreshed, with no books added.
            if (recommendedBook.getErrcode() == 0) {
                List<RecommendedBook.ListEntity> books = recommendedBook.getList();
                recommendedBooks.addAll(books);
            }
            recommendedAdapter.notifyDataSetChanged();
        }
        loadRecommendedBooks();
    }

    /**
     * Requests recommended books with an empty parameter map. The raw response is cached before
     * its code is checked, so a reply with a non-zero errcode still replaces the cached row, while
     * the grid keeps its current books.
     */
    private void loadRecommendedBooks() {
        Map<String, String> params = new HashMap<>();
        HttpHelper.postSigned(getHostActivity(), "http://app.reading.example/userCenter/API/v3/Book/getTopReviewBook.do", params, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                if (DataUtil.isEmpty(response)) return;
                DataSupport.deleteAll(RecommendedBookDataSup.class, "persionid=?",
                        com.app.QYApplication.getCurrentUserId());
                RecommendedBookDataSup dataSup = new RecommendedBookDataSup();
                dataSup.setPersionId(com.app.QYApplication.getCurrentUserId());
                dataSup.setRecommendedBook(response);
                dataSup.saveThrows();
                Gson gson = new Gson();
                RecommendedBook recommendedBook = gson.fromJson(response, RecommendedBook.class);
                if (recommendedBook.getErrcode() == 0) {
                    recommendedBooks.clear();
                    List<RecommendedBook.ListEntity> books = recommendedBook.getList();
                    recommendedBooks.addAll(books);
                }
                recommendedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_commen_new;
    }

    /**
     * Single handler for the floating button and the header rows, chosen by view id; ids not
     * listed fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_write:
                startActivity(new Intent(getHostActivity(), WriteCommetnActivity.class));
                break;
            case R.id.img_det:
                QYWebviewAvtivity.start(getHostActivity(),"http://www.helpsite.example/reg/help_shuping/info.html");
                break;
            case R.id.rel_caozuo:
                QYWebviewAvtivity.start(getHostActivity(),"http://www.helpsite.example/reg/help_shuping/index.html");
                break;
            case R.id.rel_chakan:
                BookActionActivity.start(getHostActivity(), 1);
                break;
            case R.id.rel_faqi_book:
                BookActionActivityNew.start(getHostActivity(), 0);
                break;
            case R.id.rel_search:
                NavigationHelper.navigate("/activity/SearchBookReviewActivity");
                break;
            // Switching tabs highlights the chosen tab, shows its underline and resets the list to
            // page 1. It then reloads with that sort behind the loading view. Tapping the already
            // active tab reloads as well.
            case R.id.tab_hot:
                hotTabView.setTextColor(getResources().getColor(R.color.app_top_bar));
                newTabView.setTextColor(getResources().getColor(R.color.comment_false));
                hotLineView.setVisibility(View.VISIBLE);
                newLineView.setVisibility(View.INVISIBLE);
                isNewOrder = false;
                comments.clear();
                commentAdapter.notifyDataSetChanged();
                pageNum = 1;
                showLoading();
                loadComments("hot");
                break;
            case R.id.tab_new:
                newTabView.setTextColor(getResources().getColor(R.color.app_top_bar));
                hotTabView.setTextColor(getResources().getColor(R.color.comment_false));
                hotLineView.setVisibility(View.INVISIBLE);
                newLineView.setVisibility(View.VISIBLE);
                isNewOrder = true;
                comments.clear();
                commentAdapter.notifyDataSetChanged();
                pageNum = 1;
                showLoading();
                loadComments("new");
                break;
            case R.id.tv_book_more:
                NewBookActivity.start(getHostActivity(), "推荐书籍");
                break;
            case R.id.tv_mo_action:
                BookActionActivity.start(getHostActivity(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * position comes from the carousel and indexes banners. Banners without an action URI do
     * nothing on tap.
     */
    @Override
    public void onItemClick(int position) {
        BannerInfo.DataEntity dataEntity = banners.get(position);
        if (!DataUtil.isEmpty(dataEntity.getActionUri())) {
            Log.e("personId", "" + AppCache.getPersonId2());
            ActionDispatcher.dispatch(getHostActivity(), dataEntity.getActionUri());
        }
    }


    /**
     * 加载热门书评
     *
     * @param style 排序规则 ，new表示最新，hot热门
     */
    private void loadComments(String style) {
        // Sends the sort style, page pageNum and a page size of 20, then appends the returned page
        // to comments and updates the load-more state.
        Map<String, Object> bizParms = new HashMap<>(16);
        bizParms.put("queryBookReviewStyle", style);
        List<Map<String, Object>> params = new ArrayList<>();
        params.add(bizParms);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // Same bracket stripping as in loadBanners, leaving a bare JSON object for bizParms.
        String bizParmsValue = json.substring(1, json.length() - 1);
        Map<String, String> map = new HashMap<>(16);
        map.put("bizParms", bizParmsValue);
        map.put("pageNow", pageNum + "");
        map.put("pageSize", "20");
        HttpHelper.postSigned(getHostActivity(), "http://app.reading.example/userCenter/API/v3/bookReview/getBRList.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                if (DataUtil.isEmpty(response)) return;
                // hideLoading runs only after a non-empty body; an empty body leaves the loading
                // view and the load-more state as they were.
                hideLoading();
                Gson gson = new Gson();
                BookCommentVo bookCommentVo = gson.fromJson(response, BookCommentVo.class);
                int code = bookCommentVo.getErrcode();
                if (code == 0) {
                    BookCommentVo.DataBean dataBean = bookCommentVo.getData();
                    if (!DataUtil.isEmpty(dataBean)) {
                        if (!DataUtil.isEmpty(dataBean.getList())) {
                            List<BookCommentVo.DataBean.ListBean> listBeen = dataBean.getList();
                            comments.addAll(listBeen);
                            commentAdapter.notifyDataSetChanged();
                            // Load-more is turned on for each non-empty page, then off again for a
                            // short one. Example: 20 items leave it on; 7 items switch it off, as
                            // would any page under 10.
                            hasMore = listBeen.size() == 0 ? false : true;
                            recyclerView.setNoMore(false);
                            if(listBeen.size()<10){
                                recyclerView.setNoMore(true);
                            }
                            // Set again on every page. The listener looks the item up in comments
                            // at click time, so positions are read against the current list.
                            commentAdapter.setPraiseListener(new com.app.adapter.BookCommentListAdapter.OnPraiseClickListener() {
                                @Override
                                public void onPraiseClick(int position) {
                                    toggleDigg(comments.get(position));
                                }
                            });
                        } else {
                            // An empty list, missing data or a non-zero code all end paging.
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends paging and hides the loading view.
                recyclerView.setNoMore(true);
                hideLoading();
            }
        });
    }

    /**
     * Flips the like state of one comment on the server, then mirrors the change locally without
     * reloading the list. The server message is toasted for any reply that parses; a malformed
     * body only prints the exception.
     */
    private void toggleDigg(final BookCommentVo.DataBean.ListBean item) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("reviewId", item.getReviewId());
        HttpHelper.postSigned(getHostActivity(), "http://app.reading.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", stringMap, new StringCallback() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String response) {
                if (DataUtil.isEmpty(response)) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("errcode");
                    String msg = jsonObject.getString("errmsg");
                    if (code == 0) {
                        // Example: diggNumber 5 with hasDigg true becomes 4 and false; 5 with
                        // hasDigg false becomes 6 and true.
                        int diggNum = item.getDiggNumber();
                        if (item.isHasDigg()) {
                            diggNum--;
                        } else {
                            diggNum++;
                        }
                        item.setDiggNumber(diggNum);
                        item.setHasDigg(!item.isHasDigg());
                        commentAdapter.notifyDataSetChanged();
                    }
                    ToastUtil.showShort(getHostActivity(), msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Grid adapter over recommendedBooks that shows at most four. Example: 6 books give a count of
     * 4; 3 books give 3.
     */
    class RecommendedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendedBooks.size() > 4 ? 4 : recommendedBooks.size();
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
            // Rows are reused, so inflation happens only for a new view; the child views are then
            // fetched through BaseViewHolder.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.com_grid_item, null);
            }
            ImageView coverView = BaseViewHolder.get(convertView, R.id.img_book_cover);
            TextView nameView = BaseViewHolder.get(convertView, R.id.tv_book_new_name);
            TextView authorView = BaseViewHolder.get(convertView, R.id.tv_book_new_auther);
            final RecommendedBook.ListEntity book = recommendedBooks.get(position);
            // A missing cover, title or author falls back to the default cover or an empty text,
            // so a reused row does not keep the previous book's values.
            if (!DataUtil.isEmpty(book.getThumbnailUrl())) {
                ImageLoader2.display(book.getThumbnailUrl(), coverView, ImageLoader2.BOOK_OPTIONS);
            } else {
                coverView.setImageResource(R.drawable.pic_default_book);
            }
            if (!DataUtil.isEmpty(book.getTitle())) {
                nameView.setText(book.getTitle());
            } else {
                nameView.setText("");
            }
            if (!DataUtil.isEmpty(book.getAuthors())) {
                authorView.setText(book.getAuthors());
            } else {
                authorView.setText("");
            }
            // A new listener is set on each bind, so a tap opens details, by ISBN, for the book
            // now at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailsActivity.launch(getHostActivity(), book.getIsbn());
                }
            });
            return convertView;
        }
    }

    /**
     * Undoes initView's registrations. Removing all handler callbacks drops refresh and load
     * runnables still waiting out their delay, so they do not touch the list after destroy. The
     * unregister calls assume that initView and registerCommentReceiver have run.
     */
    @Override
    public void onDestroy() {
        getHostActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        if(immersionBar!=null){
            immersionBar.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Listens on the host activity for two actions: one removes a comment, the other updates its
     * counters. The second action name is the string passed to the list adapter.
     */
    private void registerCommentReceiver() {
        receiver = new CommentReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELBookCommenActivity");
        intentFilter.addAction("BookCommenActivity");
        getHostActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Both actions carry the item's position in comments as itemIndex; a missing extra yields -1,
     * and any index outside the list is ignored. Example: with 20 comments, index 20 or -1 returns
     * without change, while index 3 affects the fourth item.
     */
    private class CommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("DELBookCommenActivity".equals(action)) {
                int index = intent.getIntExtra("itemIndex", -1);
                if (index < 0 || index >= comments.size()) {
                    return;
                }
                comments.remove(index);
                commentAdapter.notifyDataSetChanged();
            } else if ("BookCommenActivity".equals(action)) {
                int index = intent.getIntExtra("itemIndex", -1);
                if (index < 0 || index >= comments.size()) {
                    return;
                }
                // The reply count is read from an extra spelled conmmentCount. Absent extras set
                // the reply and like counts to 0 and the like state to false.
                int commentCount = intent.getIntExtra("conmmentCount", 0);
                int pointCount = intent.getIntExtra("pointCount", 0);
                boolean isPoint = intent.getBooleanExtra("isPoint", false);
                BookCommentVo.DataBean.ListBean item = comments.get(index);
                item.setReplyNumber(commentCount);
                item.setDiggNumber(pointCount);
                item.setHasDigg(isPoint);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reloads page 1 in the "new" sort behind the loading view whenever a BookReviewListEvent is
     * posted. isNewOrder and the tab views are not changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookReviewListEvent messageEvent) {
        pageNum = 1;
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        showLoading();
        loadComments("new");
    }

    /**
     * Adapter for the horizontal strip that shares the fragment's hotActions list. Each cell shows
     * one activity image and opens that activity's detail screen by id.
     */
    private class HotActionAdapter extends RecyclerView.Adapter<HotActionAdapter.HotActionViewHolder>{
        private List<ActionBookList.DataBean.ListBean> hotActions;

        public HotActionAdapter(List<ActionBookList.DataBean.ListBean> hotActions) {
            this.hotActions = hotActions;
        }

        @Override
        public HotActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HotActionViewHolder holder, int position) {
            bindHot(holder, position);
        }

        public HotActionViewHolder inflateHolder(ViewGroup parent,int viewType){
            View view=getLayoutInflater().inflate(R.layout.hot_action_bookcomment, parent, false);
            HotActionViewHolder viewHolder=new HotActionViewHolder(view);
            viewHolder.coverView=(ImageView)view.findViewById(R.id.img_bookcomment_hot_action);
            return viewHolder;
        }

        public void bindHot(HotActionViewHolder holder,int pos){
            final ActionBookList.DataBean.ListBean item=hotActions.get(pos);
            if(!DataUtil.isEmpty(item.getImage())){
                // Only the part before the first # is loaded. Example: a#b gives a; a value with
                // no # is used whole.
                String image=item.getImage().split("#")[0];
                ImageLoader2.displayCover(image, holder.coverView);
            }else{
                holder.coverView.setImageResource(R.drawable.default_image);
            }
            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDetailActivity.start(getHostActivity(),item.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return hotActions.size();
        }

        /**
         * Holds the cover view, which inflateHolder assigns right after construction.
         */
        public class HotActionViewHolder extends RecyclerView.ViewHolder{
            ImageView coverView;

            public HotActionViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Adapter for the top-reviewer strip over the fragment's dashiList. Each cell shows avatar,
     * name and review count, and opens that person's review list.
     */
    private class DaShiAdapter extends RecyclerView.Adapter<DaShiAdapter.DaShiViewHolder>{
        private List<DaShiList.DataBean> dashiList;

        public DaShiAdapter(List<DaShiList.DataBean> dashiList) {
            this.dashiList = dashiList;
        }

        @Override
        public DaShiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(DaShiViewHolder holder, int position) {
            bindDashi(holder, position);
        }

        public DaShiViewHolder inflateHolder(ViewGroup parent,int viewType){
            View view=getLayoutInflater().inflate(R.layout.ds_bookcomment, parent, false);
            DaShiViewHolder viewHolder=new DaShiViewHolder(view);
            // All four child views are looked up once here and kept in the holder, so binding does
            // no view lookups.
            viewHolder.layoutView=(LinearLayout)view.findViewById(R.id.linear_dashi);
            viewHolder.avatarView=(RoundImageView)view.findViewById(R.id.img_ds_heard);
            viewHolder.nameView=(TextView)view.findViewById(R.id.tv_ds_name);
            viewHolder.countView=(TextView)view.findViewById(R.id.tv_ds_num);
            return viewHolder;
        }

        public void bindDashi(DaShiViewHolder holder,int pos){
            final DaShiList.DataBean item=dashiList.get(pos);
            if(!DataUtil.isEmpty(item.getPhotoPath())){
                ImageLoader2.displayAvatar(item.getPhotoPath(), holder.avatarView);
            }else{
                holder.avatarView.setImageResource(R.drawable.pic_default_head);
            }
            holder.nameView.setText(item.getUserName());
            // The count is shown as the number followed by a fixed suffix.
            holder.countView.setText(item.getBookReviewCount()+"篇");
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cells whose person id is empty do nothing on tap.
                    if(!DataUtil.isEmpty(item.getPerson_id())){
                        MyBookCommentNewActivity.start(getHostActivity(),item.getPerson_id());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dashiList.size();
        }

        public class DaShiViewHolder extends RecyclerView.ViewHolder{
            LinearLayout layoutView;
            RoundImageView avatarView;
            TextView nameView;
            TextView countView;
            public DaShiViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
