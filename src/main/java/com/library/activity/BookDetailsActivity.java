/*
 * Shows one book's detail screen. A header holds the cover, the metadata, collapsible summaries
 * and the collect and borrow controls, and below it sits a paged list of reader comments sorted by
 * hot or by newest. onCreate builds the list and its header, then looks up the book, using the
 * bookId extra as an ISBN. On success showBookDetails fills the header, starts the first
 * hot-comment load and turns on commenting through commentStateHandler. Tabs, pull-to-refresh,
 * load-more, activity results, EventBus events and broadcasts all change the shared page,
 * sortByNew, hasMoreComments and comments state. Each of them resets or advances page before
 * calling a loader, and the loader appends to comments.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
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
 * 图书详情
 */
@Route(path = "/activity/BookDetailsActivity")
public class BookDetailsActivity extends BaseActivity {

    /**
     * Message codes that commentStateHandler turns into the commentReady flag.
     */
    private static final int MSG_ENABLE_COMMENT = 0;
    private static final int MSG_DISABLE_COMMENT = 1;

    private ImageView coverView;

    private TextView titleView;
    private TextView authorView;
    private TextView publishDateView;
    private TextView publisherView;
    private TextView isbnView;
    private TextView introduceView;
    private TextView authorIntroView;
    private TextView bookListView;
    private TextView introduceMoreView;
    private TextView authorIntroMoreView;
    private TextView bookListMoreView;
    private TextView collectionTypeView;
    private TextView bookStatusView;
    private TextView uploaderNameView;
    private TextView hotLine;
    private TextView newLine;
    private TextView holdingView;
    private TextView hotTab;
    private TextView newTab;
    private TextView shareView;

    private ImageView collectButton;
    /**
     * Set from the last successful lookup response; the uploader-name, holding and collect
     * handlers read it, so they depend on a book having loaded.
     */
    private BookInfoById.BookEntity bookEntity;

    /**
     * The same list instance is handed to BookReviewAdapter, so clearing or appending here changes
     * what the adapter shows; the loaders append, and every reset path clears it first.
     */
    private ArrayList<NewBookCommentList> comments = new ArrayList<>();


    private String bookId;
    private ProgressDialog progressDialog;

    /**
     * Boxed on purpose: null means the response carried no collection flag, and the collect button
     * ignores clicks while it is null.
     */
    private Boolean collected;
    private AutoLoadRecyclerView commentList;
    private BookReviewAdapter commentAdapter;

    /**
     * Set true by a load response that returned at least one item; load-more uses it up and sets
     * it false until the next response arrives.
     */
    private boolean hasMoreComments;
    /**
     * One-based page number sent as pageNow; every path that clears comments also puts it back to
     * 1.
     */
    private int page = 1;
    /**
     * false selects loadHotComments and true selects loadReviews, both for refresh and for
     * load-more.
     */
    private boolean sortByNew;
    private String activityId;
    private String activityName;
    @SuppressLint("HandlerLeak")
    private Handler commentStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_ENABLE_COMMENT:
                    commentReady = true;
                    break;
                case MSG_DISABLE_COMMENT:
                    commentReady = false;
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Stays false until showBookDetails has run without returning early; the add-comment and
     * collect buttons do nothing while it is false.
     */
    private boolean commentReady;
    private String uploaderId;
    /**
     * When true, setCollection sends the server-side book id from bookEntity instead of the raw
     * bookId extra.
     */
    private boolean bookFoundByIsbn;
    private String isbn;
    private Handler uiHandler;
    /**
     * Either "01" or "02" once showBookDetails has seen a collection type, null before; the
     * holding button ignores clicks while it is empty.
     */
    private String collectionType;
    private CommentReceiver commentReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent only fires while the activity
        // exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_book_details);
        uiHandler = new Handler();
        QYApplication.emptyText = "图书详情";
        // Sent to the server as an ISBN by loadBookByIsbn and by both comment loaders, not only
        // used as an id.
        bookId = getIntent().getStringExtra("bookId");

        // Read from the extras; both stay null when the screen is opened through launch.
        activityId = getIntent().getStringExtra("activityId");
        activityName = getIntent().getStringExtra("activityName");
        progressDialog = DialogHelper.createSpinnerDialog(this, "加载中···", false);

        // Must run before the lookup, because createHeaderView (called from here) assigns the
        // header views that showBookDetails writes into.
        initCommentList();
        loadBookByIsbn();
        registerCommentReceiver();
    }

    /**
     * Listens for the two actions CommentReceiver handles; onDestroy unregisters the receiver.
     */
    private void registerCommentReceiver() {
        commentReceiver = new CommentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELBookDetailsActivity");
        filter.addAction("BookDetailsActivity");
        registerReceiver(commentReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed refresh and load-more runnables so they cannot touch the list after
        // the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        commentStateHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(commentReceiver);
        super.onDestroy();
    }

    /**
     * getBookInfoById
     */
    private void loadBookInfoById() {
        // Sends the book id with the current user's id and access token. If errcode is 0 the
        // header is filled; any other code falls back to the ISBN lookup. A null or empty body and
        // network errors are ignored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", bookId);
        params.put("personId", QYApplication.getCurrentUserId());
        params.put("accessToken", QYApplication.getCurrentUserKey());
        params.put("terminal", "0");

        HttpHelper.postRequest(this,
                "http://app.library.example/userCenter/API/v3/Book/getBookInfoById.do",
                params, new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        if (response != null && !"".equals(response)) {
                            Gson gson = new Gson();
                            BookInfoById info = gson.fromJson(response, BookInfoById.class);
                            Integer errorCode = Integer.valueOf(info.getErrcode());
                            if (errorCode == 0) {
                                bookEntity = info.getBook();
                                showBookDetails(bookEntity);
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

    private void loadBookByIsbn() {
        // Shown here and dismissed once a non-empty response arrives or the request fails.
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>(16);
        // The bookId extra is sent as the isbn parameter.
        params.put("isbn", bookId);
        HttpHelper.postSigned(this, "http://app.library.example/userCenter/API/v3/Book/getBookInfoByIsbn.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (response != null && !"".equals(response)) {
                    Gson gson = new Gson();
                    BookInfoById info = gson.fromJson(response, BookInfoById.class);
                    Integer errorCode = Integer.valueOf(info.getErrcode());
                    // errcode 0 means the book exists; the flag is set only after showBookDetails
                    // has used the entity.
                    if (errorCode == 0) {
                        bookEntity = info.getBook();
                        showBookDetails(bookEntity);
                        bookFoundByIsbn = true;
                    } else {
                        ToastUtil.showShort(BookDetailsActivity.this, info.getErrmsg());
                        // On a failed lookup commentReady goes false, which also blocks the
                        // collect button.
                        commentStateHandler.sendEmptyMessage(MSG_DISABLE_COMMENT);
                    }

                    progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the spinner and leaves commenting disabled.
                progressDialog.dismiss();
                commentStateHandler.sendEmptyMessage(MSG_DISABLE_COMMENT);
            }
        });
    }

    /**
     * Posts to introduceView so the check runs after layout, when getLineCount reflects the new
     * text; checked earlier, the count would not yet be known. Any block longer than five lines
     * shows its toggle and gets an end ellipsis. For example, a summary that wraps to eight lines
     * makes its toggle visible.
     */
    private void updateMoreButtons() {
        introduceView.post(new Runnable() {
            @Override
            public void run() {
                if (introduceView.getLineCount() > 5) {
                    introduceMoreView.setVisibility(View.VISIBLE);
                    introduceView.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (authorIntroView.getLineCount() > 5) {
                    authorIntroMoreView.setVisibility(View.VISIBLE);
                    authorIntroView.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (bookListView.getLineCount() > 5) {
                    bookListMoreView.setVisibility(View.VISIBLE);
                    bookListView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    private void showBookDetails(final BookInfoById.BookEntity book) {
        // isbn and uploaderId are stored before the emptiness check. An empty ISBN shows a toast
        // and returns, leaving the header unfilled and commentReady unchanged.
        isbn = book.getISBN();
        uploaderId = book.getUploaderId();
        if (DataUtil.isEmpty(isbn)) {
            ToastUtil.showShort(BookDetailsActivity.this, "详情获取失败");
            return;
        }

        // 图书讨论
        loadHotComments(book.getISBN());

        // A null summary or author text still shows its grey label prefix; a null table of
        // contents leaves that view untouched.
        String introduce = book.getBookSummary();
        String authorIntro = book.getAuthorSummary();
        String bookList = book.getDir();

        if (introduce != null) {
            introduceView.setText(Html.fromHtml("<font color='#999999'>内容简介：</font>" + introduce));
        } else {
            introduceView.setText(Html.fromHtml("<font color='#999999'>内容简介：</font>"));
        }

        if (authorIntro != null) {
            authorIntroView.setText(Html.fromHtml("<font color='#999999'>作者简介：</font>" + authorIntro));
        } else {
            authorIntroView.setText(Html.fromHtml("<font color='#999999'>作者简介：</font>"));
        }

        if (bookList != null) {
            bookListView.setText(Html.fromHtml(bookList));
        }

        // Called after all three texts are set, so the posted line count sees their final content.
        updateMoreButtons();


        // A null flag leaves the default icon that createHeaderView set.
        collected = book.isCollection();
        if (collected != null) {
            if (collected) {
                collectButton.setImageResource(R.mipmap.collection_true);
            } else {
                collectButton.setImageResource(R.mipmap.collection);
            }
        }

        try {

            // The cover becomes clickable, opening the full-size image, only when a URL exists;
            // any exception thrown while loading the image is swallowed.
            if (!DataUtil.isEmpty(book.getOriginalImgUrl())) {
                ImageLoader2.displayImage(book.getOriginalImgUrl(),
                        coverView, ImageLoader2.COVER_OPTIONS);
                coverView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowBigImageActivity.start(BookDetailsActivity.this, book.getOriginalImgUrl());
                    }
                });
            } else {
                coverView.setImageResource(R.drawable.pic_default_book);
            }
        } catch (Exception e) {

        }
        // Missing author, publish year and publisher fall back to an "unknown" label after the
        // field prefix.
        if (!DataUtil.isEmpty(book.getAuthors())) {
            authorView.setText("作者:" + book.getAuthors());
        } else {
            authorView.setText("作者:未知");
        }
        titleView.setText(book.getTitle());

        if (!DataUtil.isEmpty(book.getPublishYear())) {
            publishDateView.setText("出版日期:" + book.getPublishYear());
        } else {
            publishDateView.setText("出版日期:未知");
        }
        isbnView.setText("ISBN:" + book.getISBN());

        if (!DataUtil.isEmpty(book.getPublishing())) {
            publisherView.setText("出版社:" + book.getPublishing());
        } else {
            publisherView.setText("出版社:未知");
        }

        // Collection type "02" shows the uploader, the status label and, for other users, the
        // holding button when status is "01" or "02". Any other non-empty type is labelled as
        // library stock and hides the holding button. An empty type skips the whole block, and
        // collectionType stays null.
        if (!DataUtil.isEmpty(book.getCollectionType())) {
            if (book.getCollectionType().equals("02")) {
                // The holding button is always hidden when the current user is the uploader,
                // whatever the status.
                if (uploaderId.equals(QYApplication.getCurrentUserId())) {
                    holdingView.setVisibility(View.GONE);
                } else if ("01".equals(book.getBookStatus())
                        || "02".equals(book.getBookStatus())) {
                    holdingView.setVisibility(View.VISIBLE);
                } else {
                    holdingView.setVisibility(View.GONE);
                }
                if (!DataUtil.isEmpty(book.getBookStatus())) {
                    // Each status code maps to a fixed label; "05" and "06" reuse the labels of
                    // "03" and "04", and codes not listed leave the previous text.
                    if (book.getBookStatus().equals("00")) {
                        bookStatusView.setText("未授权");
                    } else if (book.getBookStatus().equals("01")) {
                        bookStatusView.setText("可出借");
                    } else if (book.getBookStatus().equals("02")) {
                        bookStatusView.setText("可赠送");
                    } else if (book.getBookStatus().equals("03")) {
                        bookStatusView.setText("已出借");
                    } else if (book.getBookStatus().equals("04")) {
                        bookStatusView.setText("已赠送");
                    } else if (book.getBookStatus().equals("05")) {
                        bookStatusView.setText("已出借");
                    } else if (book.getBookStatus().equals("06")) {
                        bookStatusView.setText("已赠送");
                    } else if (book.getBookStatus().equals("07")) {
                        bookStatusView.setText("归还中");
                    }
                }
                if (!DataUtil.isEmpty(book.getUploaderUserName())) {
                    uploaderNameView.setText(book.getUploaderUserName());
                }
                // Stored for the holding-button handler, which sends a lend request only for "02".
                collectionType = "02";
                collectionTypeView.setText("私有");
            } else {
                collectionTypeView.setText("馆藏");
                collectionType = "01";
                holdingView.setVisibility(View.GONE);
            }
        }

        // Enables commenting and collecting only after the header is filled.
        commentStateHandler.sendEmptyMessage(MSG_ENABLE_COMMENT);

        // Captures this book. The shared content is the authors and the ISBN on two lines, and the
        // target URL is built from "book/" plus the ISBN.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.ShareBean bean = new ShareDialog.ShareBean();
                bean.setTitle(book.getTitle());
                bean.setContent(book.getAuthors() + "\n" + book.getISBN());
                bean.setThumPicbUrl(book.getOriginalImgUrl());
                bean.setTargetUrl(ActionDispatcher.buildShareUrl("book/" + book.getISBN()));
                bean.setShareType("图书分享");
                bean.setStyle(0);
                ForwardMessageActivity.start(BookDetailsActivity.this, bean);
            }
        });

    }

	/**
	 * Sets up a single-column grid bound to comments and attaches the header view, which creates
	 * every header field this class uses.
	 */
	private void initCommentList() {
		commentList = (AutoLoadRecyclerView) findViewById(R.id.rcv_book_comments);
		commentList.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
		commentAdapter = new BookReviewAdapter(this, comments, R.layout.new_com_item, false);
		commentList.setAdapter(commentAdapter);
		commentList.addHeaderView(createHeaderView());

		commentList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh waits one second, resets to page 1 and clears the list before reloading
				// the active sort. refreshComplete is called as soon as the request is sent, not
				// when it returns.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;

						comments.clear();
						if (sortByNew) {
							// Passes bookId, the same value the lookup sent as the ISBN.
							loadReviews(bookId);
						} else {
							loadHotComments(bookId);
						}
						commentList.refreshComplete();
					}
				}, 1000);
			}
		});
		// Load-more starts disabled; the first comment response turns it back on when a full page
		// arrives.
		commentList.setNoMore(true);
		commentList.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad(int resultNum) {
				// If the last response had items, the next page is requested and hasMoreComments
				// cleared, so a second trigger before the reply only marks the list finished.
				// Example: page 1 returns 10 items, so page 2 is requested; if page 2 returns
				// none, the next trigger sets no-more.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (hasMoreComments) {
							page++;
							if (sortByNew) {
								loadReviews(bookId);
							} else {
								loadHotComments(bookId);
							}
							hasMoreComments = false;
						} else {
							commentList.setNoMore(true);
						}
						commentList.loadMoreComplete();
					}
				}, 10);
			}
		});
		commentList.addDivider(new DividerItemDecoration(this, R.color.sl_mine_false, 1));
		initAddCommentButton();
	}

    /**
     * Both tabs recolour themselves, move the underline, switch sortByNew, reset to page 1, clear
     * the list and show the spinner, which the loader's callback dismisses.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_hot:
                hotTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                newTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLine.setVisibility(View.VISIBLE);
                newLine.setVisibility(View.INVISIBLE);
                sortByNew = false;
                page = 1;
                comments.clear();
                progressDialog.show();
                loadHotComments(bookId);
                break;
            case R.id.tab_new:
                newTab.setTextColor(getResources().getColor(R.color.app_top_bar));
                hotTab.setTextColor(getResources().getColor(R.color.comment_false));
                hotLine.setVisibility(View.INVISIBLE);
                newLine.setVisibility(View.VISIBLE);
                sortByNew = true;
                page = 1;
                comments.clear();
                progressDialog.show();
                loadReviews(bookId);
                break;
            default:
                break;
        }
    }

    /**
     * Clicks do nothing until commentReady is set; the editor is opened with the stored ISBN.
     */
    private void initAddCommentButton() {
        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.add_comment_fab);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commentReady) {
                    return;
                }

                AddBookCommentActivityNew.start(BookDetailsActivity.this, isbn, null, 1,
                        "", "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 reloads the newest reviews from page 1 whatever the result code, without
        // changing sortByNew or the tab highlight.
        if (requestCode == 1) {
            page = 1;
            comments.clear();
            loadReviews(bookId);
        }
    }

    /**
     * Inflates the header and caches its views for showBookDetails. shareView and holdingView are
     * looked up in the activity layout rather than in the header.
     */
    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.bookdetails_head, null);

        coverView = (ImageView) headerView.findViewById(R.id.book_info_show_bookconver);
        authorView = (TextView) headerView.findViewById(R.id.book_info_show_author);
        titleView = (TextView) headerView.findViewById(R.id.book_info_show_bookname);

        introduceView = (TextView) headerView.findViewById(R.id.tvIntroduce);
        introduceMoreView = (TextView) headerView.findViewById(R.id.introduce_show_more);

        authorIntroView = (TextView) headerView.findViewById(R.id.tvAuthorIntroduce);
        bookListView = (TextView) headerView.findViewById(R.id.tvBookList);
        publishDateView = (TextView) headerView.findViewById(R.id.book_info_show_publish_date);
        isbnView = (TextView) headerView.findViewById(R.id.book_info_show_ISBN_code);
        publisherView = (TextView) headerView.findViewById(R.id.book_info_pulish_addr);
        shareView = (TextView) findViewById(R.id.book_info_show_share);

        collectionTypeView = (TextView) headerView.findViewById(R.id.tv_collection_type);
        bookStatusView = (TextView) headerView.findViewById(R.id.tv_book_status);
        authorIntroMoreView = (TextView) headerView.findViewById(R.id.AuthorIntroduce_show_more);
        bookListMoreView = (TextView) headerView.findViewById(R.id.BookList_show_more);
        uploaderNameView = (TextView) headerView.findViewById(R.id.tv_upload_name);

        hotLine = (TextView) headerView.findViewById(R.id.tv_hot_line);
        newLine = (TextView) headerView.findViewById(R.id.tv_new_line);
        hotTab = (TextView) headerView.findViewById(R.id.tv_com_hot);
        newTab = (TextView) headerView.findViewById(R.id.tv_com_new);

        uploaderNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the uploader's profile using the id on bookEntity, so it relies on a book
                // having been loaded.
                MyPersonInfoDetailActivity.start(BookDetailsActivity.this, bookEntity.getUploaderId());
            }
        });

        // Toggles by comparing the current label: the expand text removes the line limit and
        // switches the label, and anything else collapses back to five lines. The labels must stay
        // exactly these strings for the toggle to work.
        introduceMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String moreString = introduceMoreView.getText().toString();
                if (moreString.equals("更多")) {
                    introduceView.setMaxLines(Integer.MAX_VALUE);
                    introduceMoreView.setText("收起");

                } else {
                    introduceView.setMaxLines(5);
                    introduceMoreView.setText("更多");
                }
            }
        });

        authorIntroMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String moreString = authorIntroMoreView.getText().toString();
                if (moreString.equals("更多")) {
                    authorIntroView.setMaxLines(Integer.MAX_VALUE);
                    authorIntroMoreView.setText("收起");

                } else {
                    authorIntroView.setMaxLines(5);
                    authorIntroMoreView.setText("更多");
                }
            }
        });

        bookListMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String moreString = bookListMoreView.getText().toString();
                if (moreString.equals("更多")) {
                    bookListView.setMaxLines(Integer.MAX_VALUE);
                    bookListMoreView.setText("收起");

                } else {
                    bookListView.setMaxLines(5);
                    bookListMoreView.setText("更多");
                }
            }
        });

        holdingView = (TextView) findViewById(R.id.bookHolding);
        holdingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until showBookDetails has set a collection type. Type "02" sends a
                // lend request to the uploader; otherwise, given an ISBN, it opens
                // BookInfosActivity for it.
                if (DataUtil.isEmpty(collectionType)) {
                    return;
                }

                if (collectionType.equals("02")) {
                    // 共享图书借阅
                    lendBook(bookEntity.getId(), uploaderId);
                } else {
                    if (isbn == null) {
                        return;
                    }

                    BookInfosActivity.start(BookDetailsActivity.this, isbn);
                }
            }
        });

        collectButton = (ImageView) headerView.findViewById(R.id.top_bar_next_iv);
        // Default "not collected" icon until showBookDetails knows the real state.
        collectButton.setImageResource(R.mipmap.collection);
        collectButton.setVisibility(View.VISIBLE);

        View backView;

        backView = headerView.findViewById(R.id.top_back_bg);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the book is shown and its collection state is known. Collecting
                // happens at once; un-collecting asks for confirmation first.
                if (!commentReady) {
                    return;
                }

                if (collected == null) {
                    return;
                }

                if (!collected) {
                    setCollection(true);
                } else {
                    confirmCancelCollection();
                }

            }
        });

        return headerView;

    }

    /**
     * Wraps the parameters in a one-element list and serialises it with Gson, then removes the
     * first and last characters so bizParms holds just the object. For example, [{"bookId":"7"}]
     * becomes {"bookId":"7"}. The location values come from AppUtil's last-known fields.
     */
    private void lendBook(String bookId, final String uploaderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("latitude", AppUtil.lastLocation);
        params.put("longitude", AppUtil.lastAddress);

        List<Map<String, Object>> list = new ArrayList<>();
        list.add(params);

        Gson gson = new Gson();
        String Parms = gson.toJson(list);
        Parms = Parms.substring(1, Parms.length() - 1);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("bizParms", Parms);

        HttpHelper.postSigned(
                this,
                "http://app.library.example/userCenter/API/v3/Book/saveBookLendReq.do",
                hashMap, new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        if (!DataUtil.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int errorCode = jsonObject.getInt("errcode");
                                String errorMessage = jsonObject.getString("errmsg");
                                // On errcode 0 it shows a dialog that cannot be cancelled: the
                                // positive button opens the uploader's profile, and the negative
                                // one closes the dialog.
                                if (errorCode == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BookDetailsActivity.this);
                                    builder.setMessage("申请成功!你可以根据需要跟图书上传者商量借阅的相关细节")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    MyPersonInfoDetailActivity.start(BookDetailsActivity.this, uploaderId);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                    builder.create();
                                } else {
                                    // A non-zero errcode shows the server's message; an empty body
                                    // and network errors produce no feedback.
                                    ToastUtil.showShort(BookDetailsActivity.this, errorMessage);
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
     * Only the positive button un-collects; the negative button just closes the dialog.
     */
    private void confirmCancelCollection() {
        new AlertDialog.Builder(this).setTitle("提醒")
                .setMessage("是否取消收藏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCollection(false);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * 设置收藏状态
     *
     * @param collect true=收藏 false=取消
     */
    private void setCollection(final Boolean collect) {
        // Skips the request while DataUtil.isEmpty reports bookEntity empty, as it is before any
        // lookup succeeds.
        if (DataUtil.isEmpty(bookEntity)) {
            return;
        }
        // Uses the raw extra unless the book was found by ISBN, in which case the server's own id
        // is needed.
        String collectBookId = bookId;
        if (bookFoundByIsbn) {
            collectBookId = bookEntity.getId();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", collectBookId);
        // Sent as the text "true" or "false".
        params.put("isCollection", collect.toString());

        HttpHelper.postSigned(this,
                "http://app.library.example/userCenter/API/v3/Book/collectionBook.do",
                params, new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        if (result != null && !"".equals(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int errcode = jsonObject.getInt("errcode");
                                String errmsg = jsonObject.getString("errmsg");
                                if (errcode == 0) {
                                    // Local state and icon change only after the server confirms
                                    // with errcode 0, and the change is then announced with a
                                    // "collection" broadcast. Other error codes are ignored
                                    // silently.
                                    collected = collect;
                                    if (collect) {
                                        collectButton.setImageResource(R.mipmap.collection_true);
                                    } else {
                                        collectButton.setImageResource(R.mipmap.collection);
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

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed collect request leaves the icon and the collected flag as they
                        // were.
                        ToastUtil.showShort(BookDetailsActivity.this, R.string.server_is_busy);
                    }
                });
    }

    /**
     * Requests the current page of hot reviews, parses the response's "list" field and appends it
     * to comments. hasMoreComments is true when the page held any items, but no-more is set when
     * it held fewer than 10. Example: 7 items leaves hasMoreComments true yet stops load-more. Any
     * parse failure is swallowed.
     */
    private void loadHotComments(String isbn) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isbn", isbn);
        params.put("pageNow", page + "");

        HttpHelper.postSigned(this, "http://app.library.example/userCenter/API/Book/v2/getHotBookReview.do",
                params, new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        try {
                            // The spinner is dismissed before parsing so it closes even if the
                            // body cannot be parsed.
                            progressDialog.dismiss();
                            Type type = new TypeToken<ArrayList<NewBookCommentList>>() {

                            }.getType();
                            JSONObject object = new JSONObject(result);
                            String list = object.getString("list");
                            ArrayList<NewBookCommentList> comList = new Gson().fromJson(list, type);
                            comments.addAll(comList);
                            hasMoreComments = (comList.size()) == 0 ? false : true;
                            commentList.setNoMore(false);
                            if (comList.size() < 10) {
                                commentList.setNoMore(true);
                            }
                            // The praise listener is replaced on every response; position indexes
                            // the shared comments list.
                            commentAdapter.setPraiseClickListener(new BookReviewAdapter.OnPraiseClickListener() {

                                @Override
                                public void onPraiseClick(String commentId, View praiseIconView, int position) {
                                    diggComment(comments.get(position), praiseIconView, position, true);
                                }
                            });
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the activity; repeated key events fall through to the
        // default handling.
        if ((   keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Strips hyphens from the ISBN (for example "12-34" becomes "1234") and requests that page of
     * newest reviews. It appends to comments and sets hasMoreComments and no-more by the same
     * rules as loadHotComments, but parses with NewBookComment and shows errmsg on a non-zero
     * errcode.
     */
    private void loadReviews(String isbn) {
        isbn = isbn.replaceAll("-", "");
        Map<String, String> params = new HashMap<>(16);
        params.put("isbn", isbn);
        params.put("pageNow", page + "");

        HttpHelper.postSigned(this, "http://app.library.example/userCenter/API/v3/Book/getReviewList.do", params,
                new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        if (result != null || !"".equals(result)) {
                            // Dismissed before parsing, so a malformed body still closes the
                            // spinner; parse exceptions are swallowed.
                            progressDialog.dismiss();
                            try {
                                NewBookComment newBookComment = new Gson().fromJson(result, NewBookComment.class);
                                Integer errorCode = newBookComment.getErrcode();
                                String errorMessage = newBookComment.getErrmsg();
                                if (errorCode == 0) {

                                    ArrayList<NewBookCommentList> comList = newBookComment.getList();
                                    comments.addAll(comList);
                                    hasMoreComments = comList.size() == 0 ? false : true;
                                    commentList.setNoMore(false);
                                    if (comList.size() < 10) {
                                        commentList.setNoMore(true);
                                    }

                                    commentAdapter.setPraiseClickListener(new BookReviewAdapter.OnPraiseClickListener() {

                                        @Override
                                        public void onPraiseClick(String commentId, View praiseIconView, int position) {
                                            // Passes isHot as false, but diggComment treats both
                                            // values the same way.
                                            diggComment(comments.get(position),
                                                    praiseIconView, position, false);
                                        }
                                    });
                                } else {
                                    ToastUtil.showShort(BookDetailsActivity.this, errorMessage);

                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (BookDetailEvent event) {
        page = 1;
        comments.clear();
        progressDialog.show();
        loadReviews(bookId);
    }

    /**
     * Posts the review id. On errcode 0 the local like count at position goes up by one and the
     * adapter redraws that item's count. Whether a repeat like is allowed is left to the server,
     * whose message is shown on a non-zero errcode.
     */
    private void diggComment(NewBookCommentList comment,
                             final View praiseIconView, final int position, final boolean isHot) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reviewId", comment.getReviewId());

        HttpHelper.postSigned(this, "http://app.library.example/userCenter/API/v3/Book/addReviewDigg.do", params,
                new StringCallback() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        // Logs the raw response before parsing it.
                        Log.e("============", response);
                        if (response != null || !"".equals(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int errcode = jsonObject.getInt("errcode");
                                String errmsg = jsonObject.getString("errmsg");
                                if (errcode == 0) {
                                    if (!isHot) {

                                        Integer diffNum = comments.get(position).getDiggNumber();
                                        comments.get(position).setDiggNumber(diffNum + 1);
                                        commentAdapter.updatePraiseCount(praiseIconView, position);
                                    } else {
                                        Integer diffNum = comments.get(position).getDiggNumber();
                                        comments.get(position).setDiggNumber(diffNum + 1);
                                        commentAdapter.updatePraiseCount(praiseIconView, position);
                                    }
                                } else {
                                    ToastUtil.showShort(BookDetailsActivity.this, errmsg);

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
     * Updates comments from broadcasts by their "itemIndex" extra. A missing index defaults to -1,
     * and out-of-range indexes are ignored. The delete action removes the item; the other action
     * overwrites its like and reply counts, which default to 0 when the extras are missing.
     */
    private class CommentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("DELBookDetailsActivity")) {
                int index = intent.getIntExtra("itemIndex", -1);
                if (index < 0 || index >= comments.size()) {
                    return;
                }
                comments.remove(index);
                commentAdapter.notifyDataSetChanged();
            } else if (action.equals("BookDetailsActivity")) {
                int index = intent.getIntExtra("itemIndex", -1);
                if (index < 0 || index >= comments.size()) {
                    return;
                }
                int conmmentCount = intent.getIntExtra("conmmentCount", 0);
                int pointCount = intent.getIntExtra("pointCount", 0);
                NewBookCommentList info = comments.get(index);
                info.setDiggNumber(pointCount);
                info.setReplyNumber(conmmentCount);

                commentAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Starts the screen with only the bookId extra, which the lookup then sends as an ISBN.
     */
    public static void launch (Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }
}
