/*
 * Shows the library home screen: a header with a new-book banner, a hot-book grid and shortcut
 * tiles, above a paged list of hot book reviews. onCreate sets up the top bar and the list with
 * its header. loadCachedData then fills the banner and grid from JSON cached per user and starts
 * three network loads, whose replies rewrite the cache and refill the shared lists newBooks,
 * hotBooks and comments. A scanned code arriving in onActivityResult goes to fetchBookInfo, which
 * asks for confirmation and then calls borrowBook or lendBook. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, keeps review rows in step with changes broadcast
 * elsewhere.
 */
package com.velsanor.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.AuthenticationActivity;
import com.app.activity.BaseActivity;
import com.app.activity.BookCommenActivity;
import com.app.activity.BookListActivity;
import com.app.activity.HotBookActivity;
import com.app.activity.IdCardActivity;
import com.app.activity.MyBookShelfActivity;
import com.app.adapter.BookCommentAdapter3;
import com.app.dialog.DialogHelper;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.HttpUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.NoScrollGridView;
import com.app.view.libraryheadview.BezierPagerAdapter;
import com.app.view.libraryheadview.BezierRoundView;
import com.app.view.libraryheadview.BezierViewPager;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.Book;
import com.app.vo.GetBookInfoByPropNo;
import com.app.vo.HotBookListVO;
import com.app.vo.NewBookListRandom;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.BookCommentVo;
import com.database.bean.HotBookDataSup;
import com.database.bean.HotCommentDataSup;
import com.database.bean.NewBookDataSup;
import com.google.gson.Gson;
import com.library.activity.BookDetailsActivity;
import com.library.activity.NewBookActivity;
import com.library.activity.SearchBookActivity;
import com.library.activity.ShakeBookActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Handles clicks for the top-bar button and for every header tile itself, so onClick dispatches on
 * the view id rather than using one listener per view.
 */
public class LibraryActivity extends BaseActivity implements View.OnClickListener{
    private ProgressDialog progressDialog;
    private UserInfo userInfo;
    private HotBookAdapter hotBookAdapter;
    private LibraryActivity activity;
    /**
     * Books shown by the banner, at most four. Filled from the cache at start-up and refilled by
     * loadNewBooks, which clears this same list object before adding to it.
     */
    private List<NewBookListRandom.BooksEntity> newBooks = new ArrayList();
    /**
     * Hot-book entries behind HotBookAdapter; the grid shows at most four of them however many are
     * stored here.
     */
    private List<HotBookListVO.ListEntity> hotBooks = new ArrayList();
    private LinearLayout hotBookLayout, hotCommentLayout;
    private BookCommentAdapter3 commentAdapter;
    /**
     * Review rows backing commentAdapter. Each fetched page is appended here, a refresh clears it,
     * and CommentReceiver edits or removes rows in it by index.
     */
    private ArrayList<BookCommentVo.DataBean.ListBean> comments = new ArrayList<>();
    private AutoLoadRecyclerView recyclerView;
    private Handler handler;
    /**
     * Page number sent with each review request. It starts at 1, goes back to 1 on refresh and
     * rises by one for each load-more that finds hasMore set.
     */
    private int pageNow = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Set true when a review page arrives with rows. Load-more clears it right after sending the
     * next request, so another load-more that fires before that reply takes the no-more branch.
     */
    private boolean hasMore;
    private CommentReceiver receiver;
    private BezierViewPager viewPager;
    private BezierRoundView roundView;
    /**
     * Cached new-book rows for the current user, read once in loadCachedData; only the first row
     * is parsed.
     */
    private List<NewBookDataSup> newBookRecords;
    /**
     * Set by initBanner, so that loadNewBooks builds the banner only when the cache did not
     * already build it.
     */
    private boolean bannerBuilt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        activity = this;
        handler = new Handler();
        initTopBar();
        // Looked up once for the current user id; its code is the certId that borrowBook and
        // lendBook send.
        userInfo = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
        // Must run before loadCachedData. Building the header here assigns hotBookLayout,
        // hotBookAdapter, viewPager, roundView and progressDialog, which the cache code and the
        // network callbacks use.
        initRecyclerView();
        loadCachedData();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerCommentReceiver();
    }

    private void initTopBar() {
        // The right-hand button is routed through onClick to the bookshelf screen. The back area
        // only finishes the activity.
        TextView content = (TextView) findViewById(R.id.top_bar_content);
        Button next = (Button) findViewById(R.id.top_bar_next);
        content.setText("图书馆");
        next.setText("我的书架");
        next.setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        // A single-column list of reviews with the library header as its header view.
        // Pull-to-refresh and load-more both defer their work through the shared handler.
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_book_comment);
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        commentAdapter = new BookCommentAdapter3(activity, comments, R.layout.new_com_item, "LibraryActivity");
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, refresh empties the rows and asks for page 1 again.
                // refreshComplete runs as soon as the request is sent, not when its reply arrives,
                // so rows reappear later from the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comments.clear();
                        pageNow = 1;
                        loadComments("hot");
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }
        });
        // Load-more starts switched off. loadComments switches it on only when a page comes back
        // with PAGE_SIZE rows or more.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int actionId) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returned ten rows, so hasMore is true and this asks for
                        // page 2. If page 2 returns four rows, the callback switches load-more off
                        // because 4 is below PAGE_SIZE.
                        if (hasMore) {
                            pageNow += 1;
                            loadComments("hot");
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

    private View createHeaderView() {
        // recyclerView is passed as parent only for layout params and the view is not attached,
        // because addHeaderView attaches it. Every tile click in the header goes to this
        // activity's onClick.
        View header = getLayoutInflater().inflate(R.layout.library_head, recyclerView, false);
        RelativeLayout rlNewbooks = (RelativeLayout) header.findViewById(R.id.rl_to_new_book);
        RelativeLayout rlHotBooks = (RelativeLayout) header.findViewById(R.id.rl_to_hot_book);
        rlNewbooks.setOnClickListener(this);
        rlHotBooks.setOnClickListener(this);
        RelativeLayout rlShakeBooks = (RelativeLayout) header.findViewById(R.id.rl_shake_books);
        RelativeLayout rlSearchBooks = (RelativeLayout) header.findViewById(R.id.rl_search_books);
        RelativeLayout rlLend = (RelativeLayout) header.findViewById(R.id.rl_lend);
        RelativeLayout rlComment = (RelativeLayout) header.findViewById(R.id.rl_bookComment);
        header.findViewById(R.id.rl_borrow).setOnClickListener(this);
        header.findViewById(R.id.rl_now_record).setOnClickListener(this);
        header.findViewById(R.id.rl_histore_book).setOnClickListener(this);
        header.findViewById(R.id.rl_booklist_book).setOnClickListener(this);
        header.findViewById(R.id.tv_more_newbook).setOnClickListener(this);
        header.findViewById(R.id.tv_more_hotbook).setOnClickListener(this);

        // Both sections start hidden. The hot-book section is shown once cached or fetched data is
        // parsed.
        hotBookLayout = (LinearLayout) header.findViewById(R.id.rel_hot);
        hotBookLayout.setVisibility(View.GONE);
        hotCommentLayout = (LinearLayout) header.findViewById(R.id.linear_hotcomment);
        hotCommentLayout.setVisibility(View.GONE);
        // This local grid shadows the hotBookLayout field. The field keeps pointing at the section
        // container that the load code shows and hides, while the grid only receives the adapter.
        NoScrollGridView hotBookLayout = (NoScrollGridView) header.findViewById(R.id.grid_hotbook);
        hotBookLayout.setFocusable(false);
        hotBookAdapter = new HotBookAdapter();
        hotBookLayout.setAdapter(hotBookAdapter);

        rlShakeBooks.setOnClickListener(this);
        rlSearchBooks.setOnClickListener(this);
        rlLend.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        // One spinner dialog shared by fetchBookInfo, borrowBook and lendBook; each of them shows
        // or dismisses this same instance.
        progressDialog = DialogHelper.createSpinnerDialog(this, "加载中···", false);
        /*主页banner*/
        viewPager = (BezierViewPager) header.findViewById(R.id.view_page);
        roundView = (BezierRoundView) header.findViewById(R.id.bezRound);
        viewPager.setFocusable(false);
        return header;
    }

    private void initBanner() {
        // Sizes the new-book pager from the screen width and links the round indicator to it. The
        // pager is full width, its height is width*0.565, and its side padding of width/8 lets
        // neighbouring pages show at the edges. Example at 1080px and density 3: spacing 43, side
        // padding 135, dpToPx(3) is 9, vertical padding (int)(76.275 - (73.5 - 29.38)) = 32,
        // height 610.
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        BezierPagerAdapter bezierPagerAdapter = new BezierPagerAdapter(activity);
        bezierPagerAdapter.setData(newBooks);
        int spacing = width / 25;
        bezierPagerAdapter.setItemSpacing(spacing);

        int pagerPadding = width / 8;
        int verticalPadding = (int) (pagerPadding * 0.565F - (spacing * 1.5F + dpToPx(3.0F) - (spacing + dpToPx(3.0F)) * 0.565F));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, (int) (width * 0.565F));
        viewPager.setLayoutParams(linearParams);
        viewPager.setPadding(pagerPadding, verticalPadding, pagerPadding, verticalPadding);
        // Without this, pages would be clipped at the padding and the neighbouring pages in the
        // side padding would not be drawn.
        viewPager.setClipToPadding(false);
        viewPager.setAdapter(bezierPagerAdapter);
        viewPager.setScrollFactor(0.2F);
        roundView.setViewPager(viewPager);
        // Marks the banner as built so a later new-book reply refills newBooks instead of building
        // a second adapter.
        bannerBuilt = true;
    }

    public int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds half up for positive values. For 3dp at density
        // 2.75, 8.25 + 0.5 = 8.75 gives 8. At density 3, 9.5 gives 9.
        return (int) (dpValue * this.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void loadCachedData() {
        // Fills the header from JSON cached for the current user before any network reply, then
        // starts the three fetches. Parsing failures are swallowed, so a bad cache entry only
        // leaves that section as it was.
        List<HotBookDataSup> hotBookList = DataSupport.where("persionId=?", QYApplication.getCurrentUserId()).find(HotBookDataSup.class);
        newBookRecords = DataSupport.where("persionId=?", QYApplication.getCurrentUserId()).find(NewBookDataSup.class);
        DataSupport.where("persionId=?", QYApplication.getCurrentUserId()).find(HotCommentDataSup.class);
        // 热门图书
        if (hotBookList.size() != 0) {
            try {
                // The section is shown before parsing. A non-zero errcode hides it again; an
                // exception leaves it visible with whatever hotBooks already holds.
                hotBookLayout.setVisibility(View.VISIBLE);
                Gson json = new Gson();
                HotBookListVO hotBookListVO = json.fromJson(hotBookList.get(0).getHotBook(), HotBookListVO.class);
                if (hotBookListVO.getErrcode() == 0) {
                    List<HotBookListVO.ListEntity> lists = hotBookListVO.getList();
                    hotBooks.addAll(lists);
                } else {
                    hotBookLayout.setVisibility(View.GONE);
                }
                hotBookAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
        // 新书推荐
        if (newBookRecords.size() != 0) {
            try {
                Gson json = new Gson();
                NewBookListRandom newBookListRandom = json.fromJson(newBookRecords.get(0).getNewBook(), NewBookListRandom.class);
                if (newBookListRandom.getErrcode() == 0) {
                    List<NewBookListRandom.BooksEntity> lists = newBookListRandom.getBooks();
                    // Takes exactly the first four books. With fewer than four, get throws inside
                    // the try, newBooks keeps the ones already added, and initBanner is skipped.
                    for (int i = 0; i < 4; i++) {
                        NewBookListRandom.BooksEntity booksEntity = lists.get(i);
                        newBooks.add(booksEntity);
                    }
                    initBanner();
                }
            } catch (Exception e) {
            }
        }
       // The three loads start only after the cached content has been applied. Their replies then
       // replace that content in the same lists.
       loadNewBooks();
        loadHotBooks();
        loadComments("hot");
    }


    private void loadNewBooks() {
        // Fetches random new books by signed POST with no parameters. A non-null reply replaces
        // this user's cached row before it is parsed, so the raw text is cached even when parsing
        // then fails or errcode is non-zero.
        HttpHelper.postSigned(this, "http://library.example/userCenter/API/v3/Book/getNewBookListByRandom.do", new HashMap<String, String>(), new StringCallback() {
            public void onResponse(Object response) {
                String jsonString = (String) response;
                if (jsonString != null) {
                    //先删除原有缓存
                    DataSupport.deleteAll(NewBookDataSup.class, "persionid=?", QYApplication.getCurrentUserId());
                    NewBookDataSup newBookDataSup = new NewBookDataSup();
                    newBookDataSup.setPersionId(QYApplication.getCurrentUserId());
                    newBookDataSup.setNewBook(jsonString);
                    newBookDataSup.saveThrows();
                    try {
                        Gson json = new Gson();
                        NewBookListRandom newBookListRandom = json.fromJson(jsonString, NewBookListRandom.class);
                        if (newBookListRandom.getErrcode() == 0) {
                            // The list is cleared and refilled with the first four books. The same
                            // limit and exception behaviour apply as when reading the cache.
                            newBooks.clear();
                            List<NewBookListRandom.BooksEntity> lists = newBookListRandom.getBooks();
                            for (int i = 0; i < 4; i++) {
                                NewBookListRandom.BooksEntity booksEntity = lists.get(i);
                                newBooks.add(booksEntity);
                            }
                            // The banner is built here only when it was not already built from
                            // the cache; otherwise newBooks is refilled in place.
                            if (!bannerBuilt) {
                                initBanner();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 加载热门图书
     */
    private void loadHotBooks() {
        // Same cache-then-parse order as loadNewBooks: the user's old hot-book row is deleted and
        // the new reply stored before it is parsed.
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.postSigned(this, "http://library.example/userCenter/API/v3/Book/getTopBook.do", params, new StringCallback() {

            @Override
            public void onResponse(Object response) {
                String jsonString = (String) response;
                if (jsonString != null) {
                    //先删除原有缓存
                    DataSupport.deleteAll(HotBookDataSup.class, "persionid=?", QYApplication.getCurrentUserId());
                    HotBookDataSup hotBookDataSup = new HotBookDataSup();
                    hotBookDataSup.setPersionId(QYApplication.getCurrentUserId());
                    hotBookDataSup.setHotBook(jsonString);
                    hotBookDataSup.saveThrows();
                    try {
                        // Shown before parsing and hidden on a non-zero errcode. If parsing
                        // throws, the section stays visible with the previous entries.
                        hotBookLayout.setVisibility(View.VISIBLE);
                        Gson json = new Gson();
                        HotBookListVO hotBookListVO = json.fromJson(jsonString, HotBookListVO.class);
                        if (hotBookListVO.getErrcode() == 0) {
                            // Replaces rather than appends, so cached entries are not shown twice
                            // after a successful reply.
                            hotBooks.clear();
                            List<HotBookListVO.ListEntity> lists = hotBookListVO.getList();
                            hotBooks.addAll(lists);
                        } else {
                            hotBookLayout.setVisibility(View.GONE);
                        }
                        hotBookAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    // 调用借阅码获取图书信息
    private void fetchBookInfo(final String propNo, final int action) {
        // Looks up a book by its borrowing number, then opens a confirmation dialog. Action 0
        // leads to borrowBook; any other value leads to lendBook with the user's code as certId.
        // The spinner is dismissed on every outcome, including null, error and unparseable
        // replies.
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.put("propNo", propNo);
        HttpUtil.get("http://203.0.113.57:9001/LibDataApp/getBookInfoByPropNo?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                DialogHelper.showAlert(LibraryActivity.this, "没有找到该借阅号书本信息");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        Gson json = new Gson();
                        GetBookInfoByPropNo getBookInfoByPropNo = json.fromJson(responseString, GetBookInfoByPropNo.class);
                        // getErrcode is boxed here. If it is null, intValue throws, and the catch
                        // shows the not-found alert.
                        if (getBookInfoByPropNo.getErrcode().intValue() == 0) {
                            Book book = getBookInfoByPropNo.getBook();
                            String name = book.getName();
                            String isbn = book.getIsbn();
                            // Both fields must be present to offer the dialog. A book missing
                            // either one gets the same not-found alert as a failed lookup.
                            if (name != null && isbn != null) {
                                progressDialog.dismiss();
                                if (action == 0) {
                                    new AlertDialog.Builder(LibraryActivity.this)
                                            .setTitle("确认信息")
                                            .setMessage("ISBN：" + name + "\n作者：" + isbn)
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("确认借阅", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                                    // borrowBook shows the spinner again for the borrow
                                                    // request itself.
                                                    borrowBook(propNo);
                                                }
                                            }).show();
                                } else {
                                    new AlertDialog.Builder(LibraryActivity.this)
                                            .setTitle("确认信息")
                                            .setMessage("ISBN：" + name + "\n作者：" + isbn)
                                            .setNegativeButton("取消", null)
                                            .setPositiveButton("转借申请", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                                    // Unlike borrowBook, lendBook does not show the
                                                    // spinner, so no progress is visible while the
                                                    // transfer request runs.
                                                    lendBook(propNo, userInfo.getCode());
                                                }
                                            }).show();
                                }
                            } else {
                                progressDialog.dismiss();
                                DialogHelper.showAlert(LibraryActivity.this, "没有找到该借阅号书本信息");
                            }
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showLong(LibraryActivity.this, getBookInfoByPropNo.getErrmsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        DialogHelper.showAlert(LibraryActivity.this, "没有找到该借阅号书本信息");
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 加载热评
     */
    private void loadComments(String type) {
        // Requests one page of reviews of the given style and appends it to comments. Gson renders
        // the one-element list as [{"queryBookReviewStyle":"hot"}], and the substring drops the
        // outer brackets, so bizParms carries {"queryBookReviewStyle":"hot"}.
        Map<String, String> params = new HashMap<>();
        params.put("queryBookReviewStyle", type);
        List<Map<String, String>> list = new ArrayList<>();
        list.add(params);
        Gson gson2 = new Gson();
        String jsonString = gson2.toJson(list);
        String bizParms = jsonString.substring(1, jsonString.length() - 1);

        // The map is reused for the request parameters. That is only possible because its JSON was
        // already captured in bizParms above.
        params.clear();
        params.put("bizParms", bizParms);
        // pageNow is sent as a decimal string, e.g. "2" after one successful load-more.
        params.put("pageNow", pageNow + "");
        HttpHelper.postSigned(activity, "http://library.example/userCenter/API/v3/bookReview/getBRList.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String jsonString = (String) response;
                // An empty or null reply changes nothing, not even the load-more state, so the
                // previous setting remains.
                if (!DataUtil.isEmpty(jsonString)) {
                    Gson json = new Gson();
                    BookCommentVo bookCommentVo = json.fromJson(jsonString, BookCommentVo.class);
                    if (bookCommentVo.getErrcode() == 0) {
                        if (!DataUtil.isEmpty(bookCommentVo.getData())) {
                            BookCommentVo.DataBean dataBean = bookCommentVo.getData();
                            if (!DataUtil.isEmpty(dataBean.getList())) {
                                List<BookCommentVo.DataBean.ListBean> lists = dataBean.getList();
                                comments.addAll(lists);
                                // Load-more is switched on for every page with rows, then off
                                // again when the page is short. Ten rows keep it on; seven rows
                                // turn it off.
                                hasMore = lists.size() == 0 ? false : true;
                                recyclerView.setNoMore(false);
                            if (lists.size() < PAGE_SIZE) {
                                recyclerView.setNoMore(true);
                                }

                                // The listener is set again for each successful page. It reads the
                                // row at the clicked position from comments and sends the like
                                // toggle for that row.
                                commentAdapter.setPraiseListener(new BookCommentAdapter3.OnPraiseClickListener() {
                                    @Override
                                    public void onPraiseClick(int position) {
                                        // position 是被点赞的评论位置
                                        BookCommentVo.DataBean.ListBean readTag=comments.get(position);
                                        toggleDigg(readTag);
                                    }
                                });
                            } else {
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
                // Any request error switches load-more off until a later page with rows switches
                // it on again.
                recyclerView.setNoMore(true);
            }
        });
    }
    private void toggleDigg(final BookCommentVo.DataBean.ListBean readTag) {
        // Sends a like toggle for one review and mirrors it locally only when errcode is 0. A
        // liked row with 5 likes becomes unliked with 4; an unliked row with 5 becomes liked with
        // 6. The server's message is toasted whatever errcode is, and a reply lacking errcode or
        // errmsg throws JSONException before any change or toast.
        Map<String, String> params = new HashMap<>();
        params.put("reviewId", readTag.getReviewId());
        HttpHelper.postSigned(activity, "http://library.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", params, new StringCallback() {
            public void onResponse(Object response) {
                String jsonString = (String) response;
                if (!DataUtil.isEmpty(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            int diggNumber = readTag.getDiggNumber();
                            if (readTag.isHasDigg()) {
                                diggNumber -= 1;
                            } else {
                                diggNumber += 1;
                            }
                            readTag.setDiggNumber(diggNumber);
                            readTag.setHasDigg(!readTag.isHasDigg());
                            commentAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.showShort(activity, errmsg);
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

    // 转借申请
    private void lendBook(String propNo, String certId) {
        // Posts a transfer request for the book number on behalf of certId. Success and error
        // codes both toast the server's errmsg; a request failure toasts the server-busy text.
        RequestParams params = new RequestParams();
        params.put("certId", certId);
        params.put("propNo", propNo);
        HttpUtil.post("http://203.0.113.57:9001/LibDataApp/lentApply?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.show(LibraryActivity.this, R.string.server_is_busy, 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString.trim());
                        String errmsg = jsonObject.getString("errmsg");
                        int errorcode = jsonObject.getInt("errcode");
                        // Dismissed only after both keys have been read, so a reply missing either
                        // key skips the dismissal and the toast.
                        progressDialog.dismiss();
                        if (errorcode == 0) {
                            ToastUtil.show(LibraryActivity.this, errmsg, 0);
                        } else {
                            ToastUtil.show(LibraryActivity.this, errmsg, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanned code is read from the "result" extra, so data must carry it.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String isbn = extras.getString("result");
            // Request code 0 means borrow and 1 means transfer; each maps directly to
            // fetchBookInfo's action argument. Any other code, or a cancelled result, is ignored.
            if (requestCode == 0) {
                //借阅
                fetchBookInfo(isbn, 0);
            }
            if (requestCode == 1) {
                //转借申请
                fetchBookInfo(isbn, 1);
            }
        }
    }

    // 借阅
    private void borrowBook(String propNo) {
        // Borrows the book number for the current user's code. Success or failure is shown as an
        // alert decided by errcode alone, and each path dismisses the spinner.
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.put("propNo", propNo);
        params.put("certId", userInfo.getCode());
        HttpUtil.get("http://203.0.113.57:9001/LibDataApp/borrowBookByPropNo?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.show(LibraryActivity.this, R.string.server_is_busy, 0);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString.trim());
                        jsonObject.getString("errmsg");
                        int errorcode = jsonObject.getInt("errcode");
                        // Only errcode decides the alert; the server's message is not shown on
                        // this path.
                        if (errorcode == 0) {
                            progressDialog.dismiss();
                            DialogHelper.showAlert(LibraryActivity.this, "借阅成功！");
                        } else {
                            progressDialog.dismiss();
                            DialogHelper.showAlert(LibraryActivity.this, "借阅失败");
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes header tiles, the more links and the top-bar button. Some ids lead to the same
        // screen: the new-book tile and its more link both open NewBookActivity, and the hot-book
        // pair both open HotBookActivity.
        switch (v.getId()) {
            case R.id.rl_to_new_book:
                NewBookActivity.start(this, "新书");
                break;
            case R.id.rl_to_hot_book:
                Intent intent1 = new Intent(this, HotBookActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_shake_books:
                ShakeBookActivity.start(this);
                break;
            case R.id.rl_search_books:
                SearchBookActivity.start(this);
                break;
            case R.id.rl_borrow:
                // Borrowing depends on authentication. Authenticated users only get a notice that
                // the feature is closed; others are sent to AuthenticationActivity with from set
                // to "other".
                if (QYApplication.isAuthenticated()) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("此功能暂时关闭！")
                            .setPositiveButton("确定", null)
                            .show();

                } else {
                    ToastUtil.showShort(this, "请先认证学号！");
                    Intent intent = new Intent(this, AuthenticationActivity.class);
                    intent.putExtra("from", "other");
                    startActivity(intent);
                }
                break;
            case R.id.rl_lend:
                Intent intent2 = new Intent(this, IdCardActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_now_record:
                Intent intent3 = new Intent(this, NowRecordsActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_bookComment:
                Intent intent4 = new Intent(this, BookCommenActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_histore_book:
                Intent intent5 = new Intent(this, HistoryRecordActivity.class);
                startActivity(intent5);
                break;
            case R.id.top_bar_next:
                startActivity(new Intent(this, MyBookShelfActivity.class));
                break;
            case R.id.tv_more_newbook:
                NewBookActivity.start(this, "新书");
                break;
            case R.id.tv_more_hotbook:
                Intent intent6 = new Intent(this, HotBookActivity.class);
                startActivity(intent6);
                break;
            case R.id.rl_booklist_book:
                Intent intent7 = new Intent(this, BookListActivity.class);
                startActivity(intent7);
                break;
        }
    }


    /**
     * Grid adapter over hotBooks. getItem and getItemId return null and 0, so cells are found by
     * position in hotBooks and nothing may rely on those two methods.
     */
    class HotBookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the grid at four cells: seven stored entries show as 4, three show as 3.
            if (hotBooks.size() > 4) {
                return 4;
            } else {
                return hotBooks.size();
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
            if (convertView == null) {
                // Views are inflated only when none is recycled, and BaseViewHolder.get finds the
                // cover, title and author views inside the given cell.
                convertView = getLayoutInflater().inflate(R.layout.com_grid_item, null);
            }
            ImageView bookCover = BaseViewHolder.get(convertView, R.id.img_book_cover);
            TextView bookName = BaseViewHolder.get(convertView, R.id.tv_book_new_name);
            TextView bookAuther = BaseViewHolder.get(convertView, R.id.tv_book_new_auther);
            final HotBookListVO.ListEntity book = hotBooks.get(position);
            // Empty values are set to "" explicitly, so a recycled cell does not keep the title or
            // author of the book it showed before.
            if (!DataUtil.isEmpty(book.getTitle())) {
                bookName.setText(book.getTitle());
            } else {
                bookName.setText("");
            }
            if (!DataUtil.isEmpty(book.getAuthors())) {
                bookAuther.setText(book.getAuthors());
            } else {
                bookAuther.setText("");
            }
            if (!DataUtil.isEmpty(book.getThumbnailUrl())) {
                ImageLoader2.display(book.getThumbnailUrl(), bookCover, ImageLoader2.displayOptions);
            } else {
                // Without a thumbnail URL the default cover is set, which also replaces any cover
                // left on a recycled cell.
                bookCover.setImageResource(R.drawable.pic_default_book);
            }
           // The listener is replaced on each bind, so a recycled cell opens details for the book
           // it shows now, looked up by ISBN.
           convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailsActivity.launch(activity, book.getISBN());
                }
            });
            return convertView;
        }
    }

    /**
     * Binds a four-cell grid from newBooks in the same way HotBookAdapter binds hotBooks, with the
     * same capped count and position-based lookup.
     */
    class NewBookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Same cap as the hot-book grid: at most four cells, fewer when newBooks holds fewer.
            if (newBooks.size() > 4) {
                return 4;
            } else {
                return newBooks.size();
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
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.com_grid_item, null);
            }
            ImageView bookCover = BaseViewHolder.get(convertView, R.id.img_book_cover);
            TextView bookName = BaseViewHolder.get(convertView, R.id.tv_book_new_name);
            TextView bookAuther = BaseViewHolder.get(convertView, R.id.tv_book_new_auther);
            // The book is captured as final so the click listener below opens the details for this
            // cell's book.
            final NewBookListRandom.BooksEntity book = newBooks.get(position);
            if (!DataUtil.isEmpty(book.getThumbnailUrl())) {
                ImageLoader2.display(book.getThumbnailUrl(), bookCover, ImageLoader2.displayOptions);
            } else {
                bookCover.setImageResource(R.drawable.pic_default_book);
            }
            if (!DataUtil.isEmpty(book.getTitle())) {
                bookName.setText(book.getTitle());
            } else {
                bookName.setText("");
            }
            if (!DataUtil.isEmpty(book.getAuthors())) {
                bookAuther.setText(book.getAuthors());
            } else {
                bookAuther.setText("");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailsActivity.launch(LibraryActivity.this, book.getISBN());
                }
            });
            return convertView;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerCommentReceiver in onCreate; registration happens once, so this
        // single unregister balances it.
        unregisterReceiver(receiver);
    }

    private void registerCommentReceiver() {
        // Listens for two actions: DELLibraryActivity removes a review row, and LibraryActivity
        // updates a row's counts. The strings must match the actions of the broadcasts sent.
        receiver = new CommentReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DELLibraryActivity");
        intentFilter.addAction("LibraryActivity");
        registerReceiver(receiver, intentFilter);
    }

    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Both an action and extras are required; a broadcast without extras is dropped even
            // for the removal action.
            if (action == null || extras == null) {
                return;
            }
            if (action.equals("DELLibraryActivity")) {
                int indexPosition = extras.getInt("itemIndex", -1);
                // Missing indices (default -1) and out-of-range ones are ignored, e.g. index 5
                // when only three rows are loaded after a refresh.
                if (indexPosition < 0 || indexPosition >= comments.size()) {
                    return;
                }
                comments.remove(indexPosition);
                commentAdapter.notifyDataSetChanged();
            } else if (action.equals("LibraryActivity")) {
                int indexPosition = extras.getInt("itemIndex", -1);
                if (indexPosition < 0 || indexPosition >= comments.size()) {
                    return;
                }
                // Missing count extras read as 0. The key names, including "conmmentCount", must
                // match the sender's keys exactly, or the counts are reset to 0.
                int commentCount = extras.getInt("conmmentCount");
                int pointCount = extras.getInt("pointCount");
                // getBooleanExtra reads from the same extras as the bundle above, so isPoint
                // defaults to false when absent.
                boolean isPoint = intent.getBooleanExtra("isPoint", false);
                BookCommentVo.DataBean.ListBean bl = comments.get(indexPosition);
                bl.setReplyNumber(commentCount);
                bl.setDiggNumber(pointCount);
                bl.setHasDigg(isPoint);
                commentAdapter.notifyDataSetChanged();
            }

        }
    }
}
