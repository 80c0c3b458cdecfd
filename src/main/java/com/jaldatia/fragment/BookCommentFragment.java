/*
 * Builds the book-review screen: a RecyclerView whose header holds a banner carousel, up to four
 * recommended books, horizontal strips of hot activities and DaShi entries, and newest/hot tabs,
 * followed by a paged list of reviews. initView runs everything in a fixed order: the top bar,
 * then the list and its header (which create the header views and adapters), then cached LitePal
 * rows are shown at once while network requests refresh them. Each successful response replaces
 * the cached row for the current user, so the next launch starts from the latest data. Review
 * paging relies on the shared fields pageNow, isNewest and hasMore, which the tab clicks,
 * pull-to-refresh, load-more and the EventBus event all read and reset. A broadcast receiver and
 * the digg toggle change single review items in place, found by their index in comments.
 */
package com.jaldatia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.ActionDetailActivity;
import com.app.activity.BookActionActivity;
import com.app.activity.CreateBookActionActivity;
import com.app.activity.MyBookCommentNewActivity;
import com.app.activity.QYWebviewAvtivity;
import com.app.activity.WriteCommetnActivity;
import com.app.adapter.BookCommentAdapter3;
import com.app.tools.ActionDispatcher;
import com.app.tools.BannerHolderView;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.RoundImageView;
import com.app.view.convenientbanner.BannerHolderCreator;
import com.app.view.convenientbanner.ConvenientBanner;
import com.app.view.convenientbanner.OnItemClickListener;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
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
import com.library.activity.BookDetailsActivity;
import com.library.activity.NewBookActivity;
import com.jaldatia.R;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.event.BookReviewListEvent;
import com.jaldatia.user.NavigationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 书评界面
 */

public class BookCommentFragment extends BaseFragment implements View.OnClickListener,
        OnItemClickListener {
    /**
     * Created in initView and used only to post the refresh and load-more work with a delay on the
     * thread that created it.
     */
    private Handler handler;
    /**
     * Filled only by loadBannerIcons with drawable ids found by reflection.
     */
    private ArrayList<Integer> bannerImageIds = new ArrayList<>();
    /**
     * One-based page number sent as "pageNow"; it goes back to 1 whenever the list restarts, and
     * only load-more increments it.
     */
    private int pageNow = 1;
    /**
     * Chooses the "new" or "hot" query style when refreshing and loading more; only the tab clicks
     * change it.
     */
    private boolean isNewest = true;
    /**
     * Set to true when a page comes back non-empty and cleared once load-more has used it, so each
     * response allows at most one more page request.
     */
    private boolean hasMore;
    /**
     * Backing list of RecommendedAdapter; the grid shows at most its first four entries.
     */
    private List<RecommendedBook.ListEntity> recommendedBooks = new ArrayList<>();
    /**
     * Positions match the carousel pages because initBanner builds bannerUrls in the same order,
     * which onItemClick relies on.
     */
    private List<BannerInfo.DataEntity> banners = new ArrayList<>();
    /**
     * Image URLs handed to the carousel; initBanner only appends, so callers must clear the list
     * before rebuilding it.
     */
    private List<String> bannerUrls=new ArrayList<>();
    /**
     * Shared with commentAdapter; the praise listener and CommentReceiver index straight into it,
     * so positions must stay in step with the adapter.
     */
    private ArrayList<BookCommentVo.DataBean.ListBean> comments = new ArrayList<>();
    private ConvenientBanner bannerView;
    private AutoLoadRecyclerView commentList;
    private TextView hotTab, newTab, hotLine, newLine;
    private RecommendedAdapter gridAdapter;
    private BookCommentAdapter3 commentAdapter;
    /**
     * Stays true unless cached banner JSON was found; a failed or rejected banner fetch hides the
     * carousel only while this is true.
     */
    private boolean bannerEmpty = true;
    /**
     * Same role as bannerEmpty for the DaShi section: it stays true unless the cache held DaShi
     * data.
     */
    private boolean dashiEmpty = true;
    private LinearLayout dashiLayout;

    private HotActionAdapter hotActionAdapter;
    private List<ActionBookList.DataBean.ListBean> hotActions = new ArrayList<>();

    private DaShiAdapter dashiAdapter;
    private List<DaShiList.DataBean> dashiList = new ArrayList<>();

    private CommentReceiver receiver;
    private ImmersionBar immersionBar;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static BookCommentFragment newInstance() {
        Bundle args = new Bundle();

        BookCommentFragment fragment = new BookCommentFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_commen;
    }

    @Override
    protected void initView(View rootView) {
        // Order matters: initCommentList builds the header, and that creates bannerView,
        // gridAdapter, hotActionAdapter, dashiAdapter and dashiLayout, which loadCachedData and
        // loadRecommended write to straight away. The EventBus and receiver registrations made
        // here are undone in onDestroy.
        immersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary);
        immersionBar.init();
        EventBus.getDefault().register(this);
        handler = new Handler();
        initTopBar();
        initCommentList();
        loadCachedData();
        loadRecommended();
        loadComments("new");
        registerReceiver();
    }

    private void initCommentList() {
        commentList = (AutoLoadRecyclerView) getRootView().findViewById(R.id.rcv_book_comments);
        // WZMGridLayoutManager is given one column, so the reviews form a single vertical list
        // below the header.
        commentList.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        commentAdapter = new BookCommentAdapter3(getHostActivity(), comments, R.layout.new_com_item,"BookCommenActivity");
        commentList.setAdapter(commentAdapter);
        commentList.addHeaderView(createHeaderView());
        commentList.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After a one-second delay the current tab restarts from page 1. refreshComplete
                // runs as soon as the request is sent, not when it returns, so the spinner stops
                // before the new page arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        pageNow = 1;
                        if (isNewest) {
                            loadComments("new");
                        } else {
                            loadComments("hot");
                        }
                        commentList.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more stays off until the first page response enables it in loadComments.
        commentList.setNoMore(true);
        commentList.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int i) {
                // If the last response allowed more, the next page of the current tab is requested
                // and hasMore is cleared, so a second load callback before that response reaches
                // the else branch and marks the list as having no more.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMore) {
                            pageNow++;
                            if (isNewest) {
                                loadComments("new");
                            } else {
                                loadComments("hot");
                            }
                            hasMore = false;
                        } else {
                            commentList.setNoMore(true);
                        }
                        commentList.loadMoreComplete();
                    }
                }, 10);

            }
        });
        // Draws a one-unit divider in the sl_mine_false colour between review rows.
        commentList.addItemDecoration(new DividerItemDecoration(getHostActivity(), R.color.sl_mine_false, 1));
        getRootView().findViewById(R.id.img_add_write).setOnClickListener(this);
    }

    /**
     * Reads three cached rows for the current user, told apart by their parentmodel tag, and uses
     * only the first row of each. Cached content is shown before the matching network fetch
     * starts, and those fetches replace it on success.
     */
    private void loadCachedData() {
        List<DataSupPublic> bannerDataSups = DataSupport.where("persionid=? and parentmodel=?",
                QYApplication.getCurrentUserId(), "书评banner")
                .find(DataSupPublic.class);
        List<DataSupPublic> actionSups = DataSupport.where("persionid=? and parentmodel=?",
                QYApplication.getCurrentUserId(), "书评热门活动")
                .find(DataSupPublic.class);

        List<DataSupPublic> dashiSups = DataSupport.where("persionid=? and parentmodel=?",
                QYApplication.getCurrentUserId(), "书评大师")
                .find(DataSupPublic.class);
        // Finding a cached banner clears bannerEmpty, so a later network failure leaves the cached
        // carousel in view.
        if (!DataUtil.isEmpty(bannerDataSups)) {
            bannerEmpty = false;
            Gson gson = new Gson();
            BannerInfo bannerInfo = gson.fromJson(bannerDataSups.get(0).getJson(), BannerInfo.class);
            bannerView.setVisibility(View.VISIBLE);
            List<BannerInfo.DataEntity> data = bannerInfo.getData();
            banners.addAll(data);
            initBanner();
        }
        // Cached hot activities are shown without any emptiness flag; fetchHotActions never hides
        // this strip.
        if (!DataUtil.isEmpty(actionSups)) {
            Gson gson = new Gson();
            ActionBookList bookList = gson.fromJson(actionSups.get(0).getJson(), ActionBookList.class);
            ActionBookList.DataBean data = bookList.getData();
            List<ActionBookList.DataBean.ListBean> list = data.getList();
            hotActions.addAll(list);
            hotActionAdapter.notifyDataSetChanged();
        }
        // Cached DaShi data clears dashiEmpty and shows the section; fetchMasters can then only
        // replace it, never hide it.
        if (!DataUtil.isEmpty(dashiSups)) {
            dashiEmpty = false;
            dashiLayout.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            DaShiList daShiList = gson.fromJson(dashiSups.get(0).getJson(), DaShiList.class);
            List<DaShiList.DataBean> data = daShiList.getData();
            dashiList.addAll(data);
            dashiAdapter.notifyDataSetChanged();
        }
        //请求网络取数据
        fetchBanners();
        // The network refresh always runs, whether or not a cache was found.
        fetchHotActions();
        fetchMasters();
    }

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Asks for advertisements for the review module. If the response has errcode 0, the cache row
     * is replaced and the carousel is rebuilt; otherwise the carousel is hidden only when nothing
     * cached is showing.
     */
    private void fetchBanners() {
        Map<String, Object> map = new HashMap<>();
        map.put("parentModel", "书评");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // Gson writes the one-map list as [{"parentModel":"…"}]; removing the first and last
        // characters leaves the bare object {"parentModel":"…"}, which is sent as bizParms.
        String bizParmsValue = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParmsValue);
        HttpHelper.postSigned(getHostActivity(), "http://app.bookreview.example/userCenter/API/v3/advertisement/getAdvertisementList.do?", params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (bannerEmpty)
                    bannerView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    BannerInfo bannerInfo = gson.fromJson(response, BannerInfo.class);
                    if (bannerInfo.getErrcode() == 0) {
                        banners.clear();
                        // Deleting before saving keeps a single row per user and tag, which
                        // matches loadCachedData reading only get(0).
                        DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",
                                QYApplication.getCurrentUserId(), "书评banner");
                        DataSupPublic dataSupPublic = new DataSupPublic();
                        dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                        dataSupPublic.setJson(response);
                        dataSupPublic.setParentModel("书评banner");
                        dataSupPublic.saveThrows();
                        bannerView.setVisibility(View.VISIBLE);
                        List<BannerInfo.DataEntity> data = bannerInfo.getData();
                        banners.addAll(data);
                        // initBanner appends to bannerUrls, so without this clear the URLs from
                        // the cached banners would be shown again next to the fresh ones.
                        bannerUrls.clear();
                        initBanner();
                    } else {
                        if (bannerEmpty)
                            bannerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The loop runs for i = 1 and 2, so two ids are added, for img_com_banner1 and
     * img_com_banner2.
     */
    private void loadBannerIcons() {
        for (int i = 1; i < 3; i++) {
            bannerImageIds.add(getResourceId("img_com_banner" + i, R.drawable.class));
        }
    }

    /**
     * Looks up a static int field by name on a generated resource class through reflection; since
     * the field is static, the object passed to getInt is ignored. Any failure, such as a missing
     * name, is logged and gives -1.
     */
    public static int getResourceId(String resName, Class<?> cls) {
        try {
            Field f = cls.getDeclaredField(resName);
            return f.getInt(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Hides the back control and points the right-hand button at the current user's own review
     * list.
     */
    private void initTopBar() {
        TextView textView = (TextView) getRootView().findViewById(R.id.top_bar_content);
        Button button = (Button) getRootView().findViewById(R.id.top_bar_next);
        textView.setText("书评");
        button.setText("我的书评");
        getRootView().findViewById(R.id.top_back_bg).setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBookCommentNewActivity.start(getHostActivity(), QYApplication.getCurrentUserId());
            }
        });
    }

    private View createHeaderView() {
        // Inflating with commentList as parent but without attaching lets the header's layout
        // params resolve before addHeaderView inserts it.
        View view = getLayoutInflater().inflate(R.layout.bookcomment_head, commentList, false);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.grid_recommended);
        bannerView = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        // Turning starts before any pages exist; pages are supplied later through initBanner.
        bannerView.startTurning();
        //Header中的Tab
        hotLine = (TextView) view.findViewById(R.id.tv_hot_line);
        newLine = (TextView) view.findViewById(R.id.tv_new_line);
        hotTab = (TextView) view.findViewById(R.id.tv_com_hot);
        newTab = (TextView) view.findViewById(R.id.tv_com_new);
        //初始化Header中的按钮
        view.findViewById(R.id.rel_caozuo).setOnClickListener(this);
        view.findViewById(R.id.rel_chakan).setOnClickListener(this);
        view.findViewById(R.id.rel_search).setOnClickListener(this);
        view.findViewById(R.id.tv_book_more).setOnClickListener(this);
        view.findViewById(R.id.img_det).setOnClickListener(this);
        view.findViewById(R.id.rel_faqi_book).setOnClickListener(this);
        //初始化推荐书籍的GridView
        gridAdapter = new RecommendedAdapter();
        gridView.setAdapter(gridAdapter);
        //初始化Tab
        view.findViewById(R.id.tab_new).setOnClickListener(this);
        view.findViewById(R.id.tab_hot).setOnClickListener(this);

        //初始化热门活动
        RecyclerView hotActionRecyclerView = (RecyclerView) view.findViewById(R.id.hot_action_comment_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotActionRecyclerView.setLayoutManager(linearLayoutManager);
        hotActionAdapter = new HotActionAdapter(hotActions);
        hotActionRecyclerView.setAdapter(hotActionAdapter);

        //初始化大师
        dashiLayout = (LinearLayout) view.findViewById(R.id.linear_dashi);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.hot_dashi_comment_horizontal);
        LinearLayoutManager dashiLayoutManager = new LinearLayoutManager(getHostActivity());
        dashiLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(dashiLayoutManager);
        dashiAdapter = new DaShiAdapter(dashiList);
        recyclerView.setAdapter(dashiAdapter);
        view.findViewById(R.id.tv_mo_action).setOnClickListener(this);
        return view;
    }

    /**
     * Asks for hot review activities with bizParms {"BRActivityHot":true}. A list is replaced,
     * together with its cache row, only when errcode is 0 and the list is non-empty; errors and
     * empty lists leave the current content and the cache as they are.
     */
    private void fetchHotActions() {
        Map<String, Object> map = new HashMap<>();
        map.put("BRActivityHot", true);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        String bizParmsValue = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParmsValue);
        HttpHelper.postSigned(getHostActivity(), "http://app.bookreview.example/userCenter/API/v3/bookReview/getBRActivityList.do?", params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    ActionBookList actionBookList = gson.fromJson(response, ActionBookList.class);
                    if (actionBookList.getErrcode() == 0) {
                        ActionBookList.DataBean data = actionBookList.getData();
                        if (!DataUtil.isEmpty(data.getList())) {
                            hotActions.clear();
                            DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",
                                    QYApplication.getCurrentUserId(), "书评热门活动");
                            DataSupPublic dataSupPublic = new DataSupPublic();
                            dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                            dataSupPublic.setJson(response);
                            dataSupPublic.setParentModel("书评热门活动");
                            dataSupPublic.saveThrows();
                            List<ActionBookList.DataBean.ListBean> list = data.getList();
                            hotActions.addAll(list);
                            hotActionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends no parameters. Only a non-empty list with errcode 0 shows the section and replaces the
     * list and cache; an error or a non-zero errcode hides the section only if nothing cached was
     * shown, and an empty list changes nothing.
     */
    private void fetchMasters() {
        HttpHelper.postSigned(getHostActivity(), "http://app.bookreview.example/userCenter/API/v3/bookReview/getBRMaster.do?", null, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dashiEmpty)
                    dashiLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    DaShiList daShiList = gson.fromJson(response, DaShiList.class);
                    int errcode = daShiList.getErrcode();
                    if (errcode == 0) {
                        if (!DataUtil.isEmpty(daShiList.getData())) {
                            dashiLayout.setVisibility(View.VISIBLE);
                            dashiList.clear();
                            DataSupport.deleteAll(DataSupPublic.class, "persionid=? and parentmodel=?",
                                    QYApplication.getCurrentUserId(), "书评大师");
                            DataSupPublic dataSupPublic = new DataSupPublic();
                            dataSupPublic.setPersionId(QYApplication.getCurrentUserId());
                            dataSupPublic.setJson(response);
                            dataSupPublic.setParentModel("书评大师");
                            dataSupPublic.saveThrows();
                            List<DaShiList.DataBean> data = daShiList.getData();
                            dashiList.addAll(data);
                            dashiAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if (dashiEmpty)
                            dashiLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows the cached top-books JSON for the current user if there is one. Its errcode is checked
     * before the list is filled, and the grid is notified either way; then the network fetch
     * follows.
     */
    private void loadRecommended() {
        List<RecommendedBookDataSup> find = DataSupport
                .where("persionId=?", QYApplication.getCurrentUserId())
                .find(RecommendedBookDataSup.class);
        if (find.size() != 0) {
            Gson gson = new Gson();
            RecommendedBook recommendedBook = gson.fromJson(find.get(0).getRecommendedBook(), RecommendedBook.class);
            if (recommendedBook.getErrcode() == 0) {
                List<RecommendedBook.ListEntity> list = recommendedBook.getList();
                recommendedBooks.addAll(list);
            }
            gridAdapter.notifyDataSetChanged();
        }
        fetchTopRecommended();
    }

    /**
     * Any non-empty response replaces the cache row before its errcode is checked, but the
     * on-screen list is swapped only when errcode is 0.
     */
    private void fetchTopRecommended() {
        HashMap<String, String> map = new HashMap<>();
        HttpHelper.postSigned(getHostActivity(), "http://app.bookreview.example/userCenter/API/v3/Book/getTopReviewBook.do", map, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    DataSupport
                            .deleteAll(RecommendedBookDataSup.class,
                                    "persionid=?", QYApplication.getCurrentUserId());
                    RecommendedBookDataSup recommendedBook = new RecommendedBookDataSup();
                    recommendedBook.setPersionId(QYApplication.getCurrentUserId());
                    recommendedBook.setRecommendedBook(response);
                    recommendedBook.saveThrows();
                    Gson gson = new Gson();
                    RecommendedBook bookBeans = gson.fromJson(response, RecommendedBook.class);
                    if (bookBeans.getErrcode() == 0) {
                        recommendedBooks.clear();
                        List<RecommendedBook.ListEntity> list = bookBeans.getList();
                        recommendedBooks.addAll(list);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Grid adapter reading recommendedBooks directly; getItem and getItemId return placeholders
     * because getView never uses them.
     */
    class RecommendedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the grid at four cells: 7 books give 4 cells, 3 books give 3.
            if (recommendedBooks.size() > 4) {
                return 4;
            } else {
                return recommendedBooks.size();
            }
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
            // Reuses the recycled cell when there is one; fields that are missing are set to a
            // default image or empty text, so old content from a reused cell does not stay
            // visible.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.com_grid_item, null);
            }
            ImageView imageView = (ImageView) BaseViewHolder.get(convertView, R.id.img_book_cover);
            TextView nameView = (TextView) BaseViewHolder.get(convertView, R.id.tv_book_new_name);
            TextView authorView = (TextView) BaseViewHolder.get(convertView, R.id.tv_book_new_auther);
            // Made final so the click listener can open this book's details by ISBN; every bind
            // installs a new listener for the current position.
            final RecommendedBook.ListEntity book = recommendedBooks.get(position);
            if (!DataUtil.isEmpty(book.getThumbnailUrl())) {
                ImageLoader2.displayWithOptions(book.getThumbnailUrl(), imageView, ImageLoader2.DEFAULT_OPTIONS);
            } else {
                imageView.setImageResource(R.drawable.pic_default_book);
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
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailsActivity.launch(getHostActivity(), book.getIsbn());
                }
            });
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the header, tab and write-button clicks registered in initCommentList and
        // createHeaderView.
        switch (v.getId()) {
            case R.id.tv_mo_action:
                BookActionActivity.start(getHostActivity(), 0);
                break;
            //发起活动
            case R.id.rel_faqi_book:
                CreateBookActionActivity.start(getHostActivity(), "");
                break;
            case R.id.img_det:
                QYWebviewAvtivity.start(getHostActivity(), "http://www.helpcenter.example/reg/help_shuping/info.html");
                break;
            case R.id.rel_caozuo:
                QYWebviewAvtivity.start(getHostActivity(), "http://www.helpcenter.example/reg/help_shuping/index.html");
                break;
            case R.id.rel_chakan:
                BookActionActivity.start(getHostActivity(), 1);
                break;
            case R.id.tv_book_more:
                NewBookActivity.start(getHostActivity(), "推荐书籍");
                break;
            case R.id.rel_search:
                NavigationHelper.navigate("/activity/SearchBookReviewActivity");
                break;
            //全部书评切换
            case R.id.tab_hot:
                hotTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                newTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLine.setVisibility(View.VISIBLE);
                newLine.setVisibility(View.INVISIBLE);
                isNewest = false;
                comments.clear();
                pageNow = 1;
                loadComments("hot");
                break;
            case R.id.tab_new:
                newTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                hotTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLine.setVisibility(View.INVISIBLE);
                newLine.setVisibility(View.VISIBLE);
                isNewest = true;
                comments.clear();
                pageNow = 1;
                loadComments("new");
                break;
            //添加书评
            case R.id.img_add_write:
                // Opens the review editor; returning from it does not reload here, though the
                // EventBus event or the receiver can.
                Intent intent = new Intent(getHostActivity(), WriteCommetnActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //banner的点击事件
    @Override
    public void onItemClick(int position) {
        // Position indexes banners, which lines up with the carousel because bannerUrls was built
        // from banners in the same order; banners with no action URI do nothing.
        BannerInfo.DataEntity entity = banners.get(position);
        if (!DataUtil.isEmpty(entity.getActionUri())) {
            ActionDispatcher.dispatch(getHostActivity(), entity.getActionUri());
        }
    }

    /**
     * Appends each banner's photo URL and resets the carousel pages, indicator and click handler.
     * From loadCachedData bannerUrls is still empty; fetchBanners clears it first.
     */
    private void initBanner() {
        for (int i =0; i < banners.size(); i++) {
            bannerUrls.add(banners.get(i).getLinkPhoto());
        }
        bannerView.setPages(new BannerHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerHolderView();
            }
        }, bannerUrls)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(this);
    }

    /**
     * Notifies first so that a list the caller has just cleared is drawn empty at once. The
     * request carries bizParms such as {"queryBookReviewStyle":"new"} and pageNow as a string; a
     * successful response is appended to comments rather than replacing it.
     */
    private void loadComments(String style) {
        commentAdapter.notifyDataSetChanged();
        Map<String, Object> map = new HashMap<>(16);
        map.put("queryBookReviewStyle", style);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        String bizParmsValue = json.substring(1, json.length() - 1);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("bizParms", bizParmsValue);
        params.put("pageNow", "" + pageNow);
        HttpHelper.postSigned(getHostActivity(), "http://app.bookreview.example/userCenter/API/v3/bookReview/getBRList.do?", params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request turns off load-more; the page counter is left as it was.
                commentList.setNoMore(true);
            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    BookCommentVo bookCommentVo = gson.fromJson(response, BookCommentVo.class);
                    if (bookCommentVo.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(bookCommentVo.getData())) {
                            BookCommentVo.DataBean data = bookCommentVo.getData();
                            if (!DataUtil.isEmpty(data.getList())) {
                                List<BookCommentVo.DataBean.ListBean> list = data.getList();
                                comments.addAll(list);
                                commentAdapter.notifyDataSetChanged();
                                // Any non-empty page allows one more load; fewer than 10 rows
                                // turns it back off. For example 7 rows are appended and load-more
                                // stops, while 10 rows leave it on.
                                hasMore = list.size() != 0;
                                commentList.setNoMore(false);
                                if (list.size() < 10) {
                                    commentList.setNoMore(true);
                                }
                                // Installed again with every page; it looks the comment up by
                                // adapter position in comments and hands it to toggleDigg.
                                commentAdapter.setPraiseListener(new BookCommentAdapter3.OnPraiseClickListener() {
                                    @Override
                                    public void onPraiseClick(int position) {
                                        toggleDigg(comments.get(position));
                                    }
                                });
                            } else {
                                // A missing or empty data list ends paging, as does a non-zero
                                // errcode below.
                                commentList.setNoMore(true);
                            }
                        } else {
                            commentList.setNoMore(true);
                        }
                    } else {
                        commentList.setNoMore(true);
                    }
                }
            }
        });
    }

    /**
     * The server toggles the like; with errcode 0 the local copy is flipped to match. For example
     * hasDigg true with 5 becomes false with 4, and false with 5 becomes true with 6. The server's
     * errmsg is shown as a toast for any parsed reply, and a JSON that cannot be parsed is only
     * logged.
     */
    private void toggleDigg(final BookCommentVo.DataBean.ListBean comment) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reviewId", comment.getReviewId());
        HttpHelper.postSigned(getHostActivity(), "http://app.bookreview.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.getInt("errcode");
                        String errmsg = object.getString("errmsg");
                        if (errcode == 0) {
                            int diggNumber = comment.getDiggNumber();
                            if (comment.isHasDigg()) {
                                diggNumber--;
                            } else {
                                diggNumber++;
                            }
                            comment.setDiggNumber(diggNumber);
                            comment.setHasDigg(!comment.isHasDigg());
                            commentAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.showShort(getHostActivity(), errmsg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver and EventBus registrations made in initView, before the superclass
        // tears down.
        getHostActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        if (immersionBar != null)
            immersionBar.destroy();
        super.onDestroy();
    }

    /**
     * Registered on the host activity rather than on the fragment, for the delete and update
     * actions handled by CommentReceiver.
     */
    private void registerReceiver() {
        receiver = new CommentReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELBookCommenActivity");
        intentFilter.addAction("BookCommenActivity");
        getHostActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Both actions locate the review by the "itemIndex" extra and ignore indexes outside comments;
     * Bundle.getInt returns 0 when the key is absent, so a missing index points at the first item.
     */
    private class CommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (action == null || extras == null) {
                return;
            }
            if (action.equals("DELBookCommenActivity")) {
                int itemIndex = extras.getInt("itemIndex");
                if (itemIndex < 0 || itemIndex >= comments.size()) {
                    return;
                }
                comments.remove(itemIndex);
                commentAdapter.notifyDataSetChanged();
            } else if (action.equals("BookCommenActivity")) {
                int itemIndex = extras.getInt("itemIndex");
                if (itemIndex < 0 || itemIndex >= comments.size()) {
                    return;
                }
                int conmmentCount = extras.getInt("conmmentCount");
                int pointCount = extras.getInt("pointCount");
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
     * Runs on the main thread and always reloads the "new" style from page 1; isNewest and the tab
     * highlight are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookReviewListEvent event) {
        pageNow = 1;
        comments.clear();
        loadComments("new");
    }


    /**
     * Holds the fragment's hotActions list by reference, so a clear and addAll there followed by
     * notifyDataSetChanged is enough to refresh it.
     */
    private class HotActionAdapter extends RecyclerView.Adapter<HotActionAdapter.HotActionHolder> {

        private List<ActionBookList.DataBean.ListBean> actions;

        public HotActionAdapter(List<ActionBookList.DataBean.ListBean> actions) {
            this.actions = actions;
        }

        @Override
        public HotActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createActionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(HotActionHolder holder, int position) {
            bindAction(holder, position);
        }

        public HotActionHolder createActionHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.hot_action_bookcomment, parent, false);
            HotActionHolder holder = new HotActionHolder(view);
            holder.actionImage = (ImageView) view.findViewById(R.id.img_bookcomment_hot_action);
            return holder;
        }

        /**
         * The image field can hold several paths joined by '#', and only the first is loaded; for
         * example "a.jpg#b.jpg" shows "a.jpg". A tap opens the activity detail by its id.
         */
        public void bindAction(HotActionHolder holder, int position) {
            final ActionBookList.DataBean.ListBean action = actions.get(position);
            if (!DataUtil.isEmpty(action.getImage())) {
                String path = action.getImage();
                String[] strings = path.split("#");
                ImageLoader2.displayImage(strings[0], holder.actionImage);
            } else {
                holder.actionImage.setImageResource(R.drawable.default_image);
            }
            holder.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDetailActivity.start(getHostActivity(), action.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        public class HotActionHolder extends RecyclerView.ViewHolder {
            ImageView actionImage;

            public HotActionHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Holds the fragment's dashiList by reference, filled and notified in the same way as
     * HotActionAdapter.
     */
    private class DaShiAdapter extends RecyclerView.Adapter<DaShiAdapter.DaShiHolder> {
        private List<DaShiList.DataBean> dashis;

        public DaShiAdapter(List<DaShiList.DataBean> dashis) {
            this.dashis = dashis;
        }

        @Override
        public DaShiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDaShiHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(DaShiHolder holder, int position) {
            bindDaShi(holder, position);
        }

        public DaShiHolder createDaShiHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ds_bookcomment, parent, false);
            DaShiHolder holder = new DaShiHolder(view);
            // Found inside the item view, so this is the item's own clickable container, separate
            // from the fragment field of the same name.
            holder.dashiLayout = (LinearLayout) view.findViewById(R.id.linear_dashi);
            holder.avatar = (RoundImageView) view.findViewById(R.id.img_ds_heard);
            holder.nameView = (TextView) view.findViewById(R.id.tv_ds_name);
            holder.countView = (TextView) view.findViewById(R.id.tv_ds_num);
            return holder;
        }

        public void bindDaShi(DaShiHolder holder, int position) {
            final DaShiList.DataBean dashi = dashis.get(position);
            if (!DataUtil.isEmpty(dashi.getPhotoPath())) {
                ImageLoader2.display(dashi.getPhotoPath(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.pic_default_head);
            }
            holder.nameView.setText(dashi.getUserName());
            // Shows the review count followed by a unit suffix, e.g. 12 becomes "12篇".
            holder.countView.setText(dashi.getBookReviewCount() + "篇");
            holder.dashiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing when the entry has no person id; otherwise that person's
                    // review list opens.
                    if (!DataUtil.isEmpty(dashi.getPerson_id())) {
                        MyBookCommentNewActivity.start(getHostActivity(), dashi.getPerson_id());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dashis.size();
        }

        public class DaShiHolder extends RecyclerView.ViewHolder {

            LinearLayout dashiLayout;
            RoundImageView avatar;
            TextView nameView;
            TextView countView;

            public DaShiHolder(View itemView) {
                super(itemView);

            }
        }
    }
}
