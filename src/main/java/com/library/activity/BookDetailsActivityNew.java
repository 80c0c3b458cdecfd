/*
 * Shows one book's detail screen. On create it fetches the book record for the identifier passed
 * as the "bookId" extra, fills a header view with its metadata, then pages comments into an
 * auto-loading list in either hot or newest order. commentList, pageNow and the hasMoreComments
 * and canComment flags are shared by the network callbacks, the list's refresh and load listeners,
 * the tab clicks, an EventBus subscriber and a broadcast receiver, and each of them resets or
 * appends to the same list. Collecting, borrowing, sharing and liking are separate signed requests
 * started from header and list controls. The header must exist before any book response arrives,
 * because showBookInfo writes into its views.
 */
package com.library.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.AddBookCommentActivityNew;
import com.app.activity.BaseActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.adapter.BookReviewAdapter;
import com.app.chat.activities.ForwardMessageActivity;
import com.app.chat.activities.ShowBigImageActivity;
import com.app.dialog.DialogHelper;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.BookInfoById;
import com.app.vo.NewBookComment;
import com.app.vo.NewBookCommentList;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.event.BookDetailEvent;
import com.jaldatia.widget.ShareDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the whole screen; everything runs on the main thread except the HTTP calls, whose callbacks
 * update the fields below.
 */
public class BookDetailsActivityNew extends BaseActivity {

    /**
     * Message codes for commentStateHandler; the flag they set gates both the add-comment button
     * and the collection button.
     */
    private static final int MSG_ENABLE_COMMENT = 0;
    private static final int MSG_DISABLE_COMMENT = 1;

    /**
     * Created and registered in registerBookReceiver and unregistered in onDestroy, so both must
     * stay paired.
     */
    private CommentActionReceiver bookReceiver;


    //控件
    private TextView authorView;
    private TextView bookNameView;
    private TextView publishDateView;
    private TextView isbnView;
    private TextView publisherView;
    private TextView collectionTypeView;
    private TextView bookStatusView;
    private TextView uploaderNameView;

    private TextView introView;              //内容简介
    private TextView authorIntroView;        //作者简介
    private TextView bookListView;           //目录
    private TextView shareView;              //分享
    private TextView introMoreView;          //内容简介[更多]
    private TextView authorMoreView;         //作者简介[更多]
    private TextView bookListMoreView;       //目录[更多]

    private TextView hotLineView;
    private TextView newLineView;

    //新评论 热门评论
    private TextView hotTabView;
    private TextView newTabView;

    private ImageView bookCoverView;
    private ImageView collectionButton;

    private AutoLoadRecyclerView commentRecyclerView;
    private BookReviewAdapter commentAdapter;

    //标签
    private TextView holdingView;


    //界面标签
    private boolean sortByNew;
    private boolean canComment;
    private boolean hasMoreComments;
    /**
     * Set true only after a successful ISBN lookup; setCollection then sends bookEntity.getId()
     * instead of the raw bookId extra.
     */
    private boolean hasLoadedByIsbn;//根据bookId还未取到book

    /**
     * One-based page index sent as "pageNow"; every path that clears commentList also resets it to
     * 1, and only the load-more listener increments it.
     */
    private int pageNow = 1;

    /**
     * Boxed so null can mean "unknown": until a book response supplies a value, the collection
     * button click does nothing.
     */
    private Boolean isCollected;
    /**
     * The same instance is given to the adapter in initCommentList, and the page loads, tab
     * clicks, event handler and receiver all clear, append to or edit it in place.
     */
    private ArrayList<NewBookCommentList> commentList = new ArrayList<>();

    //参数
    private String bookId;
    private String uploaderId;
    private String isbn;
    private String bookType;
    private String activityId;
    private String activityName;

    /**
     * Shown at the start of loadBookByIsbn and dismissed from its callbacks.
     */
    private ProgressDialog loadingDialog;
    private BookInfoById.BookEntity bookEntity;
    /**
     * Runs the delayed refresh and load-more runnables; onDestroy clears it so none of them runs
     * after the screen is gone.
     */
    private Handler handler;

    @SuppressLint("HandlerLeak")
    private Handler commentStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ENABLE_COMMENT:
                    canComment = true;
                    break;
                case MSG_DISABLE_COMMENT:
                    canComment = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before any request so onEvent can receive a BookDetailEvent at any time;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_book_details);
        // Must exist before initCommentList installs the listeners that post to it.
        handler = new Handler();

        QYApplication.emptyText = "图书详情";
        bookId = getIntent().getStringExtra("bookId");
        activityId = getIntent().getStringExtra("activityId");
        activityName = getIntent().getStringExtra("activityName");

        loadingDialog = DialogHelper.createSpinnerDialog(BookDetailsActivityNew.this,
                "加载中···", false);

        //初始化 评论列表
        initCommentList();

        // Starts the book fetch; the loading dialog is shown inside this call.
        loadBookByIsbn();

        registerBookReceiver();
    }

    /**
     * One receiver handles two actions: deletion of a comment and an update of a comment's counts,
     * both keyed by list index.
     */
    private void registerBookReceiver() {
        bookReceiver = new CommentActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELBookDetailsActivity");
        filter.addAction("BookDetailsActivity");
        registerReceiver(bookReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Dropping pending runnables and messages first keeps a delayed reload or a canComment
        // change from touching views after destruction.
        handler.removeCallbacksAndMessages(null);
        commentStateHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(bookReceiver);
        super.onDestroy();
    }

    /**
     * Fetches by book id with the current user's id and token through an authenticated GET. On
     * errcode 0 it stores and shows the entity; any other code falls back to the ISBN lookup.
     * Network errors are ignored, and a non-numeric errcode makes Integer.valueOf throw inside the
     * callback.
     */
    private void loadBookInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("personId", QYApplication.getCurrentUserId());
        params.put("accessToken", QYApplication.getCurrentUserKey());
        params.put("terminal", "0");
        HttpHelper.getAuthenticated(this, "http://app.bookclub.example/userCenter/API/v3/Book/getBookInfoById.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                parseResponse(str);
            }

            public void parseResponse(String response) {
                if (response != null && !"".equals(response)) {
                    Gson gson = new Gson();
                    BookInfoById bookInfo = gson.fromJson(response, BookInfoById.class);
                    if (Integer.valueOf(bookInfo.getErrcode()) == 0) {
                        bookEntity = bookInfo.getBook();
                        showBookInfo(bookEntity);
                    } else {
                        loadBookByIsbn();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });
    }

    /**
     * Signed POST that sends the bookId extra under the "isbn" key. Success stores the entity,
     * renders it and sets hasLoadedByIsbn. A non-zero errcode shows the server's errmsg and
     * disables commenting. A network error also disables commenting.
     */
    private void loadBookByIsbn() {
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>(16);
        params.put("isbn", bookId);
        HttpHelper.postSigned(BookDetailsActivityNew.this, "http://app.bookclub.example/userCenter/API/v3/Book/getBookInfoByIsbn.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                parseResponse(str);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                commentStateHandler.sendEmptyMessage(MSG_DISABLE_COMMENT);
            }

            public void parseResponse(String response) {
                if (response != null && !"".equals(response)) {
                    Gson gson = new Gson();
                    BookInfoById bookInfo = gson.fromJson(response, BookInfoById.class);
                    if (Integer.valueOf(bookInfo.getErrcode()) == 0) {
                        bookEntity = bookInfo.getBook();
                        showBookInfo(bookEntity);
                        hasLoadedByIsbn = true;
                    } else {
                        ToastUtil.showShort(BookDetailsActivityNew.this, bookInfo.getErrmsg());
                        commentStateHandler.sendEmptyMessage(MSG_DISABLE_COMMENT);
                    }
                    // Runs for both the success branch and the error-code branch once a non-empty
                    // body has been parsed.
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Line counts are only valid after layout, so the check is posted to introView's queue and
     * runs after the new text has been measured. For each of the three texts, more than five lines
     * reveals its "more" toggle and ends it with an ellipsis. For example, a seven-line summary
     * shows introMoreView, while a five-line one leaves it as it was.
     */
    private void updateTextEllipsize() {
        introView.post(new Runnable() {
            @Override
            public void run() {
                if (introView.getLineCount() > 5) {
                    introMoreView.setVisibility(View.VISIBLE);
                    introView.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (authorIntroView.getLineCount() > 5) {
                    authorMoreView.setVisibility(View.VISIBLE);
                    authorIntroView.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (bookListView.getLineCount() > 5) {
                    bookListMoreView.setVisibility(View.VISIBLE);
                    bookListView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    /**
     * Renders the entity into the header and wires the share action. An empty ISBN stops
     * everything after a toast, so no fields, no comments and no enabling of canComment. Otherwise
     * the first hot-comment page is requested at once, matching sortByNew's default of false.
     */
    private void showBookInfo(final BookInfoById.BookEntity entity) {
        isbn = entity.getISBN();
        uploaderId = entity.getUploaderId();
        if (DataUtil.isEmpty(isbn)) {
            ToastUtil.showShort(BookDetailsActivityNew.this, "详情获取失败");
            return;
        } else {
            loadHotComments(entity.getISBN());
        }
        String book_introduu = entity.getBookSummary();
        String bookAuthor_introu = entity.getAuthorSummary();
        String book_dir = entity.getDir();

        // The grey label is always shown; a null summary just leaves the label with no text after
        // it.
        if (book_introduu != null) {
            introView.setText(Html.fromHtml("<font color='#999999'>内容简介：</font>" + book_introduu));
        } else {
            introView.setText(Html.fromHtml("<font color='#999999'>内容简介：</font>"));
        }

        if (bookAuthor_introu != null) {
            authorIntroView.setText(Html.fromHtml("<font color='#999999'>作者简介：</font>" + bookAuthor_introu));
        } else {
            authorIntroView.setText(Html.fromHtml("<font color='#999999'>作者简介：</font>"));
        }

        // With no directory, the view keeps whatever text it already had.
        if (book_dir != null) {
            bookListView.setText(Html.fromHtml(book_dir));
        }
        // Called after all three texts are set so the posted line-count check sees the final
        // content.
        updateTextEllipsize();

        // A null flag leaves the default icon set in createHeaderView, and the click handler
        // ignores the button.
        isCollected = entity.isCollection();
        if (isCollected != null) {
            if (isCollected) {
                collectionButton.setImageResource(R.mipmap.collection_true);
            } else {
                collectionButton.setImageResource(R.mipmap.collection);
            }
        }

        // Any exception from image loading is swallowed so the remaining fields still render. A
        // cover with an image opens it full size on tap; without one a default drawable is shown
        // and no click listener is set.
        try {
            if (!DataUtil.isEmpty(entity.getOriginalImgUrl())) {
                ImageLoader2.loadImage(entity.getOriginalImgUrl(), bookCoverView, ImageLoader2.placeholder);
                bookCoverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowBigImageActivity.start(BookDetailsActivityNew.this, entity.getOriginalImgUrl());
                    }
                });
            } else {
                bookCoverView.setImageResource(R.drawable.pic_default_book);
            }
        } catch (Exception e) {
            // cannot load image
        }

        if (!DataUtil.isEmpty(entity.getAuthors())) {
            authorView.setText("作者:" + entity.getAuthors());
        } else {
            authorView.setText("作者:" + "未知");
        }
        bookNameView.setText(entity.getTitle());
        if (!DataUtil.isEmpty(entity.getPublishYear())) {
            publishDateView.setText("出版日期:" + entity.getPublishYear());
        } else {
            publishDateView.setText("出版日期:" + "未知");
        }
        isbnView.setText("ISBN:" + entity.getISBN());
        if (!DataUtil.isEmpty(entity.getPublishing())) {
            publisherView.setText("出版社:" + entity.getPublishing());
        } else {
            publisherView.setText("出版社:" + "未知");
        }
        if (!DataUtil.isEmpty(entity.getCollectionType())) {
            // The borrow label is hidden for the uploader's own book and otherwise shown only for
            // status "01" or "02". For example, another user's book in status "03" gets no borrow
            // option.
            if (entity.getCollectionType().equals("02")) {  // 私有

                if (uploaderId.equals(QYApplication.getCurrentUserId())) {
                    holdingView.setVisibility(View.GONE);
                } else {
                    if ("01".equals(entity.getBookStatus()) || "02".equals(entity.getBookStatus())) {
                        holdingView.setVisibility(View.VISIBLE);
                    } else {
                        holdingView.setVisibility(View.GONE);
                    }
                }

                // Each known status code maps to a fixed label; an unknown code leaves the status
                // view unchanged.
                if (!DataUtil.isEmpty(entity.getBookStatus())) {
                    if (entity.getBookStatus().equals("00")) {
                        bookStatusView.setText("未授权");
                    } else if (entity.getBookStatus().equals("01")) {
                        bookStatusView.setText("可出借");
                    } else if (entity.getBookStatus().equals("02")) {
                        bookStatusView.setText("可赠送");
                    } else if (entity.getBookStatus().equals("03")) {
                        bookStatusView.setText("已出借");
                    } else if (entity.getBookStatus().equals("04")) {
                        bookStatusView.setText("已赠送");
                    } else if (entity.getBookStatus().equals("05")) {
                        bookStatusView.setText("已出借");
                    } else if (entity.getBookStatus().equals("06")) {
                        bookStatusView.setText("已赠送");
                    } else if (entity.getBookStatus().equals("07")) {
                        bookStatusView.setText("归还中");
                    }
                }
                if (!DataUtil.isEmpty(entity.getUploaderUserName())) {
                    uploaderNameView.setText(entity.getUploaderUserName());
                }
                // bookType drives the holdingView click: "02" sends a borrow request, "01" opens
                // BookInfosActivity.
                bookType = "02";
                collectionTypeView.setText("私有");
            } else {
                collectionTypeView.setText("馆藏");
                bookType = "01";
                holdingView.setVisibility(View.GONE);
            }
        }
        // Reached only when the ISBN is present, so commenting and collecting unlock only after a
        // usable book has been shown.
        commentStateHandler.sendEmptyMessage(MSG_ENABLE_COMMENT);

        // Share content is built from the captured entity at click time; the target link comes
        // from ActionDispatcher for the path "book/" plus the ISBN.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.ShareBean data = new ShareDialog.ShareBean();
                data.setTitle(entity.getTitle());
                data.setContent(entity.getAuthors() + "\n" + entity.getISBN());

                data.setThumPicbUrl(entity.getOriginalImgUrl());
                data.setTargetUrl(ActionDispatcher.buildActionUrl("book/" + entity.getISBN()));
                data.setShareType("图书分享");
                data.setStyle(0);
                ForwardMessageActivity.forward(BookDetailsActivityNew.this, data);
            }
        });
    }

    /**
     * Sets up a single-column list with the book header as its first row. Pull-to-refresh waits
     * one second, resets to page 1, clears the list and reloads in the current sort order.
     * completeRefresh is called right after the request is sent, not when its response arrives.
     */
    private void initCommentList() {
        commentRecyclerView = (AutoLoadRecyclerView) findViewById(R.id.rcv_book_comments);
        commentRecyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        commentAdapter = new BookReviewAdapter(this, commentList, R.layout.new_com_item, false);
        commentRecyclerView.setAdapter(commentAdapter);
        commentRecyclerView.addHeaderView(createHeaderView());
        commentRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNow = 1;
                        commentList.clear();
                        if (sortByNew) {
                            loadComments(bookId);
                        } else {
                            loadHotComments(bookId);
                        }
                        commentRecyclerView.completeRefresh();
                    }
                }, 1000);
            }
        });
        // Load-more starts disabled; a response page of ten or more comments turns it back on.
        commentRecyclerView.setNoMore(true);

        // The page number passed in is not used; pageNow is the only page state.
        commentRecyclerView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad(int currentPage) {
                handler.postDelayed(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // hasMoreComments is cleared right after a request is sent, so a second
                        // load before the response cannot request another page. Trace: page 1
                        // returns 10 items, so the flag is true and load-more is enabled.
                        // Load-more moves to page 2 and clears the flag. If page 2 returns 4
                        // items, the flag becomes true again but load-more is disabled because 4 <
                        // 10.
                        if (hasMoreComments) {
                            pageNow++;
                            if (sortByNew) {
                                loadComments(bookId);
                            } else {
                                loadHotComments(bookId);
                            }
                            hasMoreComments = false;
                        } else {
                            commentRecyclerView.setNoMore(true);
                        }
                        commentRecyclerView.completeLoad();
                    }
                }, 10);
            }
        });

        // One-unit divider between comment rows, drawn in the sl_mine_false color.
        commentRecyclerView.addItemDecoration(new DividerItemDecoration(this, com.jaldatia.R.color.sl_mine_false, 1));
        initAddCommentButton();
    }

    /**
     * 评论热度选项卡
     */
    public void onTabClicked(View view) {
        // Each tab recolours both labels, swaps the underline, sets sortByNew, then resets to page
        // 1 and clears the list before requesting the first page of its order.
        switch (view.getId()) {
            case R.id.tab_hot:
                hotTabView.setTextColor(getResources().getColor(R.color.app_top_bar));
                newTabView.setTextColor(getResources().getColor(R.color.comment_false));
                hotLineView.setVisibility(View.VISIBLE);
                newLineView.setVisibility(View.INVISIBLE);

                sortByNew = false;
                pageNow = 1;
                commentList.clear();
                loadHotComments(bookId);
                break;
            case R.id.tab_new:
                newTabView.setTextColor(getResources().getColor(R.color.app_top_bar));
                hotTabView.setTextColor(getResources().getColor(R.color.comment_false));
                hotLineView.setVisibility(View.INVISIBLE);
                newLineView.setVisibility(View.VISIBLE);

                sortByNew = true;
                pageNow = 1;
                commentList.clear();
                loadComments(bookId);
                break;
        }

    }

    /**
     * Clicks are ignored until canComment is true. When both the activityName and activityId
     * extras are non-empty, they are forwarded to the comment screen and this screen finishes.
     * Otherwise empty strings are passed and this screen stays, so it can reload when the user
     * comes back.
     */
    private void initAddCommentButton() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.add_comment_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canComment){
                    return;
                }
                if (!TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(activityId)) {
                    AddBookCommentActivityNew.start(BookDetailsActivityNew.this, isbn, null, 1, activityName, activityId);
                    finish();
                } else {
                    AddBookCommentActivityNew.start(BookDetailsActivityNew.this, isbn, null, 1, "", "");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads the newest-order comments from page 1 whatever the result code
        // is; sortByNew and the tab highlight are not changed here.
        if (requestCode == 1) {
            pageNow = 1;
            commentList.clear();
            loadComments(bookId);
        }
    }

    /**
     * Inflated without a parent because the list attaches it as a header. Most views come from the
     * header, but shareView and holdingView are found in the activity's own layout. All click
     * handlers are installed here, so they exist before any data loads and check state when
     * clicked.
     */
    private View createHeaderView() {
        View headerView = this.getLayoutInflater().inflate(R.layout.bookdetails_head, null);
        bookCoverView = (ImageView) headerView.findViewById(R.id.book_info_show_bookconver);
        authorView = (TextView) headerView.findViewById(R.id.book_info_show_author);
        bookNameView = (TextView) headerView.findViewById(R.id.book_info_show_bookname);
        introView = (TextView) headerView.findViewById(R.id.tvIntroduce);
        introMoreView = (TextView) headerView.findViewById(R.id.introduce_show_more);
        authorIntroView = (TextView) headerView.findViewById(R.id.tvAuthorIntroduce);
        bookListView = (TextView) headerView.findViewById(R.id.tvBookList);
        publishDateView = (TextView) headerView.findViewById(R.id.book_info_show_publish_date);
        isbnView = (TextView) headerView.findViewById(R.id.book_info_show_ISBN_code);
        publisherView = (TextView) headerView.findViewById(R.id.book_info_pulish_addr);
        shareView = (TextView) findViewById(R.id.book_info_show_share);
        collectionTypeView = (TextView) headerView.findViewById(R.id.tv_collection_type);
        bookStatusView = (TextView) headerView.findViewById(R.id.tv_book_status);

        authorMoreView = (TextView) headerView.findViewById(R.id.AuthorIntroduce_show_more);
        bookListMoreView = (TextView) headerView.findViewById(R.id.BookList_show_more);
        uploaderNameView = (TextView) headerView.findViewById(R.id.tv_upload_name);

        hotLineView = (TextView) headerView.findViewById(R.id.tv_hot_line);
        newLineView = (TextView) headerView.findViewById(R.id.tv_new_line);
        hotTabView = (TextView) headerView.findViewById(R.id.tv_com_hot);
        newTabView = (TextView) headerView.findViewById(R.id.tv_com_new);

        uploaderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the uploader id from bookEntity when clicked, so it depends on a book
                // response having set that field.
                MyPersonInfoDetailActivity.start(BookDetailsActivityNew.this, bookEntity.getUploaderId());
            }
        });

        // The toggle's current label is its only state: on "更多" the text expands to unlimited
        // lines and the label changes, otherwise the text goes back to five lines, the same
        // threshold updateTextEllipsize uses.
        introMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (introMoreView.getText().toString().equals("更多")) {
                    introView.setMaxLines(Integer.MAX_VALUE);
                    introMoreView.setText("收起");
                } else {
                    introView.setMaxLines(5);
                    introMoreView.setText("更多");
                }
            }
        });

        authorMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authorMoreView.getText().toString().equals("更多")) {
                    authorIntroView.setMaxLines(Integer.MAX_VALUE);
                    authorMoreView.setText("收起");
                } else {
                    authorIntroView.setMaxLines(5);
                    authorMoreView.setText("更多");
                }
            }
        });

        bookListMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookListMoreView.getText().toString().equals("更多")) {
                    bookListView.setMaxLines(Integer.MAX_VALUE);
                    bookListMoreView.setText("收起");
                } else {
                    bookListView.setMaxLines(5);
                    bookListMoreView.setText("更多");
                }
            }
        });
        //馆藏
        holdingView = (TextView) findViewById(R.id.bookHolding);

        // Before the book loads, bookType is empty and the click returns. Private books send a
        // borrow request to the uploader. Any other type opens BookInfosActivity by ISBN when one
        // is known.
        holdingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataUtil.isEmpty(bookType)) {
                    return;
                }
                if (bookType.equals("02")) {  //私有
                    requestBorrow(bookEntity.getId(), uploaderId);
                } else {    //馆藏
                    if (isbn == null) {
                        return;
                    }
                    BookInfosActivity.start(BookDetailsActivityNew.this, isbn);
                }
            }
        });

        collectionButton = (ImageView) headerView.findViewById(R.id.top_bar_next_iv);
        collectionButton.setImageResource(R.mipmap.collection);
        collectionButton.setVisibility(View.VISIBLE);
        View backContainer = headerView.findViewById(R.id.top_back_bg);
        backContainer.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shares the canComment gate with the add-comment button. A book not yet collected is
        // collected directly, while removing it from the collection asks for confirmation first.
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canComment){
                    return;
                }
                if (isCollected != null) {
                    if (!isCollected) {
                        setCollection(true);
                    } else {
                        showCancelCollectDialog();
                    }
                }
            }
        });
        return headerView;
    }

    /**
     * Builds a one-element list holding a map, serializes it with Gson, then strips the outer
     * brackets so bizParms is a single JSON object. For example, [{"bookId":"7",...}] becomes
     * {"bookId":"7",...}. The location values are read from AppUtil's static fields when the
     * request is made.
     */
    private void requestBorrow(String bookId, final String personId) {

        //创建第一个Map放置数据
        Map<String, Object> map1 = new HashMap<>();
        map1.put("bookId", bookId);
        map1.put("latitude", AppUtil.lastLocation);
        map1.put("longitude", AppUtil.lastAddress);
        //用List把这些名值对封装起来，传递给bizParms值
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map1);
        Gson gson = new Gson();
        String arr = gson.toJson(list);
        String bizParms = arr.substring(1, arr.length() - 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);

        HttpHelper.postSigned(this, "http://app.bookclub.example/userCenter/API/v3/Book/saveBookLendReq.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                parseResponse(str);
            }

            public void parseResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // On success a non-cancelable dialog offers to open the uploader's
                        // profile, where borrowing details can be arranged. Other error codes show
                        // errmsg, and malformed JSON is only printed.
                        if (errcode == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BookDetailsActivityNew.this);
                            builder.setMessage("申请成功!你可以根据需要跟图书上传者商量借阅的相关细节")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MyPersonInfoDetailActivity.start(BookDetailsActivityNew.this, personId);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                            builder.create();
                        } else {
                            ToastUtil.showShort(BookDetailsActivityNew.this, errmsg);
                        }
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

    /**
     * Only the positive button un-collects; the negative button has no listener and just closes
     * the dialog.
     */
    private void showCancelCollectDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("是否取消收藏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCollection(false);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Does nothing until bookEntity is set. The request id is the bookId extra, or the entity's
     * own id after an ISBN lookup. The flag is sent as the string "true" or "false". Only errcode
     * 0 updates isCollected and the icon and broadcasts the "collection" action; other codes are
     * silent, and network errors show a busy message.
     */
    private void setCollection(final Boolean collect) {
        if (DataUtil.isEmpty(bookEntity)) {
            return;
        }
        String collectBookId = bookId;
        if (hasLoadedByIsbn){
            collectBookId = bookEntity.getId();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", collectBookId);
        params.put("isCollection", collect.toString());

        HttpHelper.postSigned(this, "http://app.bookclub.example/userCenter/API/v3/Book/collectionBook.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                parseResponse(str);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(BookDetailsActivityNew.this, R.string.server_is_busy);
            }

            public void parseResponse(String response) {
                if (response != null && !"".equals(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            isCollected = collect;
                            if (collect) {
                                collectionButton.setImageResource(R.mipmap.collection_true);
                            } else {
                                collectionButton.setImageResource(R.mipmap.collection);
                            }
                            Intent intent = new Intent();
                            intent.setAction("collection");
                            sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the ISBN and pageNow and reads the response's "list" field as a JSON array of
     * comments. Items are appended, never replaced, so callers must clear the list when starting
     * again at page 1. Any parsing exception, such as a missing "list", is swallowed and leaves
     * the list and flags unchanged.
     */
    private void loadHotComments(String isbn) {

        HashMap<String, String> params = new HashMap<>();
        params.put("isbn", isbn);
        params.put("pageNow", pageNow + "");
        HttpHelper.postSigned(this, "http://app.bookclub.example/userCenter/API/Book/v2/getHotBookReview.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                parseResponse(str);
            }

            public void parseResponse(String response) {
                try {
                    // 创建一个类型
                    Type listType = new TypeToken<ArrayList<NewBookCommentList>>() {
                    }.getType();
                    JSONObject jsonObject = new JSONObject(response);
                    String ss = jsonObject.getString("list");
                    Gson gson = new Gson();
                    ArrayList<NewBookCommentList> list = gson.fromJson(ss, listType);
                    commentList.addAll(list);
                    // Ten is the page size the load-more logic relies on: an empty page stops
                    // further loads, and a short page disables load-more.
                    hasMoreComments = list.size() != 0;
                    commentRecyclerView.setNoMore(false);
                    if (list.size() < 10) {
                        commentRecyclerView.setNoMore(true);
                    }
                    // The praise listener is reinstalled after every page, and each time it marks
                    // the request as coming from the hot list.
                    commentAdapter.setPraiseClickListener(new BookReviewAdapter.OnPraiseClickListener() {
                        @Override
                        public void onPraiseClick(String id, View view, int position) {
                            diggComment(commentList.get(position), view, position, true);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press finishes the screen; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Comment
    private void loadComments(final String isbn) {
        //去掉字符串中的所有 -  号
        String isbns = isbn.replaceAll("-", "");
        // Hyphens are removed before sending, so "978-7-111" is sent as "9787111". The body is
        // parsed as NewBookComment; errcode 0 appends the page with the same ten-item paging rule
        // as the hot list, and any other code shows errmsg. A missing errcode throws while
        // unboxing, and that exception is swallowed along with any parsing failure.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("isbn", isbns);
        params.put("pageNow", pageNow + "");
        HttpHelper.postSigned(BookDetailsActivityNew.this, "http://app.bookclub.example/userCenter/API/v3/Book/getReviewList.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                parseResponse(str);
            }

            public void parseResponse(String response) {
                if (response == null && "".equals(response)) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    NewBookComment info = gson.fromJson(response, NewBookComment.class);
                    Integer errcode = info.getErrcode();
                    String errmsg = info.getErrmsg();
                    if (errcode == 0) {
                            ArrayList<NewBookCommentList> list = info.getList();
                            commentList.addAll(list);
                            hasMoreComments = list.size() != 0;
                            commentRecyclerView.setNoMore(false);
                            if (list.size() < 10) {
                                commentRecyclerView.setNoMore(true);
                            }
                            commentAdapter.setPraiseClickListener(new BookReviewAdapter.OnPraiseClickListener() {
                                @Override
                                public void onPraiseClick(String id, View view, int position) {
                                    diggComment(commentList.get(position), view, position, false);
                                }
                            });

                    } else {
                        ToastUtil.showShort(BookDetailsActivityNew.this, errmsg);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Delivered on the main thread; another component can post this event to make the newest-order
     * list reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookDetailEvent event) {
        pageNow = 1;
        commentList.clear();
        loadComments(bookId);
    }

    /**
     * Sends the review id to record a like. On errcode 0 the item at position in commentList gets
     * one more like, and the adapter redraws that row's count from the clicked view. The position
     * is read when the response arrives, so it refers to the list as it is then.
     */
    private void diggComment(final NewBookCommentList entity, final View view, final int position, final boolean isHot) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reviewId", entity.getReviewId());
        HttpHelper.postSigned(BookDetailsActivityNew.this, "http://app.bookclub.example/userCenter/API/v3/Book/addReviewDigg.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                parseResponse(str);
            }

            public void parseResponse(String response) {
                Log.e("============", response);
                if (response != null || !"".equals(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            if (!isHot) {
                                Integer p = commentList.get(position).getDiggNumber();
                                commentList.get(position).setDiggNumber(p + 1);
                                commentAdapter.updatePraiseCount(view, position);
                            }else {
                                Integer p = commentList.get(position).getDiggNumber();
                                commentList.get(position).setDiggNumber(p + 1);
                                commentAdapter.updatePraiseCount(view, position);
                            }
                        } else {
                            ToastUtil.showShort(BookDetailsActivityNew.this, errmsg);
                        }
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

    /**
     * Maps the arguments onto the extras onCreate reads: bookIsbn to "bookId", bookTitle to
     * "activityId" and bookAuthor to "activityName". Passing non-empty values for the last two
     * makes the add-comment button forward them and close this screen.
     */
    public static void launch(Context context, String bookIsbn, String bookTitle, String bookAuthor) {
        Intent intent = new Intent(context, BookDetailsActivityNew.class);
        intent.putExtra("bookId", bookIsbn);
        intent.putExtra("activityId", bookTitle);
        intent.putExtra("activityName", bookAuthor);
        context.startActivity(intent);
    }

    /**
     * 监听评论广播
     */
    private class CommentActionReceiver extends BroadcastReceiver {
        /**
         * Both actions refer to a comment by its index in commentList. A missing "itemIndex" extra
         * defaults to 0, the first comment, and an index outside the list is ignored; with three
         * comments, index 5 does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("DELBookDetailsActivity")) {
                int itemIndex = intent.getIntExtra("itemIndex", 0);
                if (itemIndex < 0 || itemIndex >= commentList.size()) {
                    return;
                }
                // Removes the item and redraws the whole list; pageNow is not changed.
                commentList.remove(itemIndex);
                commentAdapter.notifyDataSetChanged();
            } else if (action.equals("BookDetailsActivity")) {
                int itemIndex = intent.getIntExtra("itemIndex", 0);
                if (itemIndex < 0 || itemIndex >= commentList.size()) {
                    return;
                }
                // Counts missing from the intent default to 0 and overwrite the stored values.
                int conmmentCount = intent.getIntExtra("conmmentCount", 0);
                int pointCount = intent.getIntExtra("pointCount", 0);

                NewBookCommentList tempEntity = commentList.get(itemIndex);
                tempEntity.setDiggNumber(pointCount);
                tempEntity.setReplyNumber(conmmentCount);

                commentAdapter.notifyDataSetChanged();
            }
        }
    }
}
