/*
 * Shows one book review with its header details, a paged list of replies, likes, sharing, deletion
 * and paid tipping, and keeps the list screen that opened it in step through broadcasts. initData
 * reads the review id, list position and broadcast action from the launching intent, builds the
 * header inside the reply list, then loads the detail and the first reply page over signed HTTP
 * posts. Like, reply and delete results are sent back as broadcasts on the caller's action. A tip
 * first gets the phone permission, then the pay dialog picks either an online order (paid through
 * PayManager or WxPayHelper) or a wallet payment that goes through payPresenter, and
 * refreshComplete reloads the wallet or the detail afterwards.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.adapter.BookCommentAdapter2;
import com.app.tools.ActionDispatcher;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.CommentDialog;
import com.app.view.RoundImageView;
import com.app.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.app.view.wzmrecyclerview.LayoutManager.WZMGridLayoutManager;
import com.app.view.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.app.view.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.app.view.wzmrecyclerview.decoration.DividerItemDecoration;
import com.app.vo.UserInfo;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.database.DBHelper;
import com.database.bean.BookCommentDetailVo;
import com.database.bean.BookCommentList;
import com.emoji.util.EmojiconTextView;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jakewharton.rxbinding2.view.RxView;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.contract.PayOrderContract;
import com.jaldatia.contract.RefreshContract;
import com.jaldatia.contract.WalletBalanceContract;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.presenter.BookReviewCapitalPresenter;
import com.jaldatia.presenter.MyWalletPresenter;
import com.jaldatia.presenter.PayOrderPresenter;
import com.jaldatia.user.AddBookDialogs;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.PayManager;
import com.jaldatia.user.WxPayHelper;
import com.jaldatia.widget.MediaView;
import com.jaldatia.widget.PayDialog;
import com.jaldatia.widget.ShareDialog;
import com.jaldatia.widget.WalletPayDialog;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: the header views used by bindDetail only exist after initCommentView
 * has run, and the receiver registered in initData is unregistered in onDestroy.
 */
public class BookCommentDetailNewActivity extends AppBaseActivity implements View.OnClickListener, CommentDialog.CommentSubmitListener, RefreshContract.View2, WalletBalanceContract.View2, PayOrderContract.View2 {
    private WxPayHelper wxPayHelper;
    private boolean firstLoad = true;
    /**
     * One-based page index sent as pageNow; the refresh listener resets it to 1 and the load-more
     * listener raises it before each further page.
     */
    private int pageNumber = 1;
    private CommentActionReceiver actionReceiver;
    private RoundImageView avatarImage;
    private TextView nameText;
    private TextView dateText;
    private ImageView coverImage;
    private TextView numText;
    private TextView donateNumText;
    private TextView evaluateContentText;
    private LinearLayout evaluateContentLayout;
    private EmojiconTextView contentText;
    private TextView bookTitle;
    private TextView authorText;
    private ArrayList<BookCommentList.DataBean.ListBean> commentList = new ArrayList<>();
    /**
     * Set true when a reply page comes back non-empty, and cleared once the next page has been
     * asked for, so a second load-more event before the response arrives does not request the same
     * page twice.
     */
    private boolean hasMore;
    private UserInfo userInfo;
    private ImageView activityImage;
    private ImageView prizeImage;
    private ImageView bookImage;
    private AutoLoadRecyclerView recyclerView;
    private BookCommentAdapter2 commentAdapter;
    private TextView commentNumText;
    private TextView pointNumText;
    private ImageView pointImage;
    private LinearLayout shareLayout;
    private ImageView shareImage;
    private ConstraintLayout bookLayout;
    private TextView editDateText;
    private String noteId;
    /**
     * Local reply total, seeded from the detail response and then changed by new replies and
     * delete broadcasts, so the count shown here and the one sent to the list screen always match.
     */
    private int replyCount = 0;
    /**
     * Local like total, seeded from the detail response and moved by one on each successful like
     * toggle.
     */
    private int diggCount = 0;

    /**
     * Whether the current user has liked the review; it decides whether tapping the like area asks
     * for confirmation first, and it is flipped only after the server confirms.
     */
    private boolean hasDigg;
    private Handler handler;
    /**
     * Position of this review in the caller's list, echoed in every broadcast so the caller can
     * update the right row.
     */
    private int itemIndex;
    /**
     * Broadcast action supplied by the caller; updates are sent on it as is, and deletions on it
     * with "DEL" in front.
     */
    private String broadFrom;
    /**
     * Placeholder until bindDetail replaces it with the server data; onClick tests it with
     * DataUtil.isEmpty and shows the load-failed toast while it counts as empty.
     */
    private BookCommentDetailVo.DataBean detailData = new BookCommentDetailVo().getData();
    private PayOrderContract.Presenter walletPresenter;
    private RefreshContract.Presenter payPresenter;
    private WalletBalanceContract.Presenter presenter;
    /**
     * Channel picked in the pay dialog: 1 or 2 for online payment, 3 for wallet. refreshComplete
     * reads it to pick what to reload.
     */
    private int payChannel = 0;
    /**
     * Balance shown by the wallet pay dialog; it stays 0 until showWallet parses a response.
     */
    private double walletBalance;
    private double payAmount = 0d;
    /**
     * Order number from the last onOrderCreated call, reused by submitWalletPay.
     */
    private String orderNo;
    /**
     * Non-null while the cancel-like dialog is open; showCancelDiggDialog uses it to avoid
     * stacking a second dialog.
     */
    private AlertDialog diggDialog = null;
    private MediaView mediaView;
    private Button deleteButton;

    @Override
    protected void initData() {
        // The presenters must exist before any click can reach showPayDialog, payOnline or
        // submitWalletPay, which call them without null checks.
        presenter = new MyWalletPresenter(this);
        walletPresenter = new PayOrderPresenter(this);
        payPresenter = new BookReviewCapitalPresenter(this);
        wxPayHelper = new WxPayHelper(this);
        // The WeChat API object is created here, up front, so wxPayHelper.pay in onOrderCreated
        // has it ready.
        wxPayHelper.createWxApi();

        handler = new Handler();
        noteId = getIntent().getStringExtra("noteId");
        // getInt returns 0 when the extras hold no "itemIndex" key, so broadcasts would then
        // target row 0.
        itemIndex = getIntent().getExtras().getInt("itemIndex");
        broadFrom = getIntent().getStringExtra("broadFrom");
        // userInfo has to be loaded before initCommentView, because the adapter gets it there and
        // onCommentSubmitted copies its name and photo into new replies.
        userInfo = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
        initTopBar();
        initCommentView();
        // Detail and first reply page are requested in parallel; each callback writes only its own
        // views, so the order the responses arrive in does not matter.
        loadDetail();
        loadReplies();
        registerActionReceiver();

    }

    @Override
    public void refreshComments() {
        // Despite its name this only asks the wallet presenter for the balance, and the result
        // arrives in showWallet.
        presenter.loadWallet();
    }

    private void initTopBar() {
        TextView topTitleText = (TextView) findViewById(R.id.top_bar_content);
        deleteButton = (Button) findViewById(R.id.top_bar_next);
        topTitleText.setText("书评活动");
        // The delete button starts hidden and bindDetail shows it only when the review's personId
        // matches the logged-in user.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //评论数据处理
    private void initCommentView() {
        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.rlayout_comment);
        pointImage = findViewById(R.id.img_ispoint);

        shareImage = findViewById(R.id.img_comment_share);
        shareLayout = findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        findViewById(R.id.rlayout_comment_point).setOnClickListener(this);
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);
        pointNumText = (TextView) findViewById(R.id.tv_comment_point_num);
        recyclerView = findViewById(R.id.rcv_book_comment);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the review id and the comment layout, and reports back through
                // onCommentSubmitted because this activity is set as its submit listener.
                CommentDialog commentDialog = new CommentDialog(noteId, "", "", "", "BOOKnewcomment", commentLayout);
                commentDialog.setSubmitListener(BookCommentDetailNewActivity.this);
                commentDialog.show(getSupportFragmentManager(), "commentDialog");
            }
        });

        initRecyclerView();

    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        // The reply list is one column, and the header view built in createHeaderView sits above
        // the replies as part of the same scroll.
        firstLoad = false;
        recyclerView.setLayoutManager(new WZMGridLayoutManager(1, 1, false));
        commentAdapter = new BookCommentAdapter2(this, commentList, R.layout.ring_comment_item, userInfo);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts after a fixed one-second delay; completeRefresh runs straight
                // after the request is sent, not when its response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before page 1 is requested, so the newly loaded
                        // replies are not added on top of the old ones.
                        commentList.clear();
                        commentAdapter.notifyDataSetChanged();
                        pageNumber = 1;
                        loadReplies();
                        recyclerView.completeRefresh();
                    }
                }, 1_000);
            }
        });

        // Load-more starts switched off, and loadReplies switches it on only when a page comes
        // back with 10 or more replies.
        recyclerView.setNoMore(true);
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(int page) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 returns 10 replies, so hasMore is true; the next load
                        // asks for page 2 and clears hasMore until that response sets it again.
                        if (hasMore) {
                            pageNumber++;
                            loadReplies();
                            hasMore = false;
                        } else {
                            recyclerView.setNoMore(true);
                        }
                        recyclerView.completeLoadMore();
                    }
                }, 1_000);
            }
        });
        recyclerView.addDivider(new DividerItemDecoration(this, R.color.sl_mine_false, 1));//添加分割线

    }

    /**
     * Inflates the review header, keeps references to every view bindDetail fills in, and wires
     * the badge icons and the tip button.
     */
    @SuppressLint("CheckResult")
    private View createHeaderView() {
        // Inflated with a null parent because the recycler view header adds it itself; until
        // bindDetail runs these views show only their layout defaults.
        View view = getLayoutInflater().inflate(R.layout.bookcomment_detail_top, null);
        avatarImage = (RoundImageView) view.findViewById(R.id.img_heard);
        nameText = (TextView) view.findViewById(R.id.tv_comment_detail_name);
        dateText = (TextView) view.findViewById(R.id.tv_comment_detail_date);
        contentText = (EmojiconTextView) view.findViewById(R.id.tv_comment_detail_context);
        bookTitle = (TextView) view.findViewById(R.id.tv_bookcomment_top_title);
        authorText = (TextView) view.findViewById(R.id.tv_bookcomment_top_author);
        coverImage = (ImageView) view.findViewById(R.id.img_conver);
        bookLayout = (ConstraintLayout) view.findViewById(R.id.rel_bookdetail);

        editDateText = (TextView) view.findViewById(R.id.tv_bianji_date);
        numText = view.findViewById(R.id.num);

        donateNumText = view.findViewById(R.id.donate_num_tv);
        evaluateContentText = view.findViewById(R.id.evaluate_content_tv);
        evaluateContentLayout = view.findViewById(R.id.evaluate_content_ll);

        activityImage = (ImageView) view.findViewById(R.id.img_bookcomment_detail_sai);
        activityImage.setOnClickListener(this);
        prizeImage = (ImageView) view.findViewById(R.id.img_bookcomment_detail_jiang);
        prizeImage.setOnClickListener(this);
        bookImage = (ImageView) view.findViewById(R.id.img_bookcomment_detail_book);
        bookImage.setOnClickListener(this);

        mediaView = view.findViewById(R.id.media_view);

        // throttleFirst lets only the first tap within each second through, so fast double taps
        // open a single permission request and pay dialog.
        RxView.clicks(ButterKnife.findById(view, R.id.donate_ll))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object value) throws Exception {

                        // The phone permission is asked before tipping because both payment paths
                        // send PhoneUtils.getIMEI in their request parameters.
                        PermissionUtils.permission(PermissionConstants.PHONE)
                                .callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        showPayDialog();
                                    }

                                    @Override
                                    public void onDenied() {
                                        // On denial no payment starts; only the permission
                                        // explanation dialog appears.
                                        AddBookDialogs.createPermissionDialog(BookCommentDetailNewActivity.this).show();
                                    }
                                }).request();
                    }
                });
        return view;
    }

    private void loadDetail() {
        // The loading indicator is hidden in both callbacks, but an empty response body only hides
        // it and changes nothing else.
        showLoading("努力加载中...", false);
        HashMap<String, String> map = new HashMap<>(16);
        map.put("bookReviewId", noteId);
        // postSigned sends the review id as the only business parameter; on success the parsed
        // data goes to bindDetail.
        HttpHelper.postSigned(this, "http://app.bookclub.example/userCenter/API/v3/bookReview/getBRDetail.do?", map, new StringCallback<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                ToastUtil.showShort(BookCommentDetailNewActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(String response) {
                hideLoading();
                if (!DataUtil.isEmpty(response)) {
                    BookCommentDetailVo vo = JSON.parseObject(response, BookCommentDetailVo.class);
                    if (vo.getErrcode() == 0) {
                        BookCommentDetailVo.DataBean data = vo.getData();
                        bindDetail(data);

                    } else {
                        ToastUtil.showShort(BookCommentDetailNewActivity.this, vo.getErrmsg());

                    }
                }
            }
        });
    }

    /**
     * Copies every field of the loaded review into the header and bottom bar, and binds click
     * targets that need the review's person id and ISBN.
     */
    private void bindDetail(BookCommentDetailVo.DataBean detail) {
        // Stored first so onClick and the badge checks below see the loaded data instead of the
        // placeholder.
        detailData = detail;
        if (!DataUtil.isEmpty(detail.getPersonPhotoPath())) {
            ImageLoader2.displayAvatar(detail.getPersonPhotoPath(), avatarImage);
        }
        if (!DataUtil.isEmpty(detail.getPersonName())) {
            nameText.setText(detail.getPersonName());
        } else {
            nameText.setText("");
        }
        if (!DataUtil.isEmpty(detail.getContent())) {
            // The leading margin indents the first line by two character widths and later lines by
            // 10 px; the cast runs before the multiply, so a text size of 42.7 gives 42 × 2 = 84
            // px.
            contentText.setText(new SpanUtils()
                    .append(detail.getContent())
                    .setLeadingMargin((int) contentText.getTextSize() * 2, 10)
                    .create());
        } else {
            contentText.setText("");
        }

        // Both the create time and the edit time are epoch milliseconds shown in the device's
        // default time zone, e.g. 2 March 14:05 becomes "yyyy-MM-dd HH:mm" text with no seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long dateTime = detail.getCreateTime();
        dateText.setText(format.format(new Date(dateTime)));

        if (!DataUtil.isEmpty(detail.getBookTitle())) {
            bookTitle.setText(detail.getBookTitle());
        } else {
            bookTitle.setText("");
        }
        if (!DataUtil.isEmpty(detail.getBookAuthors())) {
            authorText.setText("作者:" + detail.getBookAuthors());
        } else {
            authorText.setText("");
        }
        if (!DataUtil.isEmpty(detail.getBookCover())) {
            ImageLoader2.display(detail.getBookCover(), coverImage, ImageLoader2.coverOptions);
        } else {
            coverImage.setImageResource(R.drawable.pic_default_book);
        }
        // A rank of 0 hides the number label; if DataUtil.isEmpty rejects the value, the label
        // keeps its layout visibility.
        if (!DataUtil.isEmpty(detail.getNum())) {
            if (detail.getNum() != 0) {
                numText.setVisibility(View.VISIBLE);
                numText.setText("No." + detail.getNum());
            } else {
                numText.setVisibility(View.GONE);
            }
        }
        replyCount = detail.getReplyNumber();
        diggCount = detail.getDiggNumber();

        // Zero counts are hidden rather than shown as "0", and toggleDigg and onCommentSubmitted
        // keep the same rule.
        if (replyCount == 0) {
            commentNumText.setVisibility(View.GONE);
        } else {
            commentNumText.setVisibility(View.VISIBLE);
        }
        if (diggCount == 0) {
            pointNumText.setVisibility(View.GONE);
        } else {
            pointNumText.setVisibility(View.VISIBLE);
        }
        commentNumText.setText("" + replyCount);
        pointNumText.setText("" + diggCount);
        if (detail.isHasDigg()) {
            hasDigg = true;
            pointImage.setImageResource(R.drawable.img_ringcomment_point_red);
        } else {
            hasDigg = false;
            pointImage.setImageResource(R.drawable.img_ringcomment_point);
        }

        // Calls equals on the review's personId, so the detail response must include a personId.
        if (detail.getPersonId().equals(AppCache.getPersonId2())) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Each badge gets an active or inactive icon, and onClick checks the same flags to either
        // open the dialog or show the not-taking-part toast.
        if (detailData.isIsActivity()) {
            activityImage.setImageResource(R.drawable.ic_match);
        } else {
            activityImage.setImageResource(R.drawable.ic_match_false);
        }
        if (detailData.isIsPrize()) {
            prizeImage.setImageResource(R.drawable.ic_prize);
        } else {
            prizeImage.setImageResource(R.drawable.ic_prize_false);
        }
        if (detailData.isIsBook()) {
            bookImage.setImageResource(R.drawable.ic_book);
        } else {
            bookImage.setImageResource(R.drawable.ic_book_false);
        }

        if (!DataUtil.isEmpty(detail.getModifyDateTime())) {
            // The edit time arrives as a string and is parsed with Long.valueOf, so the value must
            // be a plain decimal number of milliseconds.
            Long editTime = Long.valueOf(detail.getModifyDateTime());
            editDateText.setText("于" + format.format(new Date(editTime)) + "编辑过");
            editDateText.setVisibility(View.VISIBLE);
        } else {
            editDateText.setVisibility(View.GONE);
        }

        // With no capital count the tip label keeps its layout text, because this branch has no
        // else.
        if (!StringUtils.isTrimEmpty(detail.getCapitalCount())) {
            donateNumText.setText("已收到" + detail.getCapitalCount() + "人打赏");
        }

        if (CollectionUtils.isNotEmpty(detail.getJudgecommentList())) {
            float textSize = evaluateContentText.getTextSize();
            SpanUtils spanUtils = new SpanUtils();
            // Each judge comment gets its own line with the same two-character first-line indent
            // as the review body.
            for (BookCommentDetailVo.DataBean.JudgecommentBean judgeBean : detail.getJudgecommentList()) {
                spanUtils.appendLine(judgeBean.getComment())
                        .setLeadingMargin((int) textSize * 2, 10);
            }
            evaluateContentText.setText(spanUtils.create());
            evaluateContentLayout.setVisibility(View.VISIBLE);
        } else {
            evaluateContentLayout.setVisibility(View.GONE);
        }

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures detail, not detailData, so the click opens the profile from the
                // response that set up this listener.
                MyPersonInfoDetailActivity.start(BookCommentDetailNewActivity.this, detail.getPersonId());
            }
        });
        bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ISBN the book card click does nothing.
                if (!DataUtil.isEmpty(detail.getIsbn())) {
                    BookDetailsActivity.launch(BookCommentDetailNewActivity.this, detail.getIsbn());
                }

            }
        });

        // The media view is shown only when the review has a voice name, which becomes its play
        // parameter.
        if (!StringUtils.isEmpty(detail.getVoiceName())) {
            mediaView.setPlayParams(detail.getVoiceName());
            mediaView.setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the current pageNumber and appends the replies to commentList, so the caller
     * decides whether the list is cleared first.
     */
    private void loadReplies() {
        HashMap<String, String> map = new HashMap<>(16);
        map.put("bookReviewId", noteId);
        map.put("pageNow", "" + pageNumber);
        HttpHelper.postSigned(this, "http://app.bookclub.example/userCenter/API/v3/bookReview/getBRReplyList.do?", map, new StringCallback<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only switches load-more off, and hasMore keeps its last value.
                recyclerView.setNoMore(true);
            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    BookCommentList list = JSON.parseObject(response, BookCommentList.class);
                    if (list.getErrcode() == 0) {
                        BookCommentList.DataBean data = list.getData();
                        if (!DataUtil.isEmpty(data.getList())) {
                            List<BookCommentList.DataBean.ListBean> replies = data.getList();
                            commentList.addAll(replies);
                            commentAdapter.notifyDataSetChanged();
                            // Inside this branch the list is known to be non-empty, so hasMore is
                            // always true here.
                            hasMore = replies.size() != 0;
                            recyclerView.setNoMore(false);
                            // A page with fewer than 10 replies is taken as the last one; e.g. 7
                            // replies switches load-more off straight after it was switched on.
                            if (replies.size() < 10) {
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            recyclerView.setNoMore(true);
                        }

                    } else {
                        recyclerView.setNoMore(true);
                        hasMore = false;
                        ToastUtil.showShort(BookCommentDetailNewActivity.this, list.getErrmsg());
                    }
                }
            }
        });
    }


    /**
     * Deletes this review on the server and, on success, tells the caller which row to remove and
     * closes the screen.
     */
    private void deleteComment() {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookReviewId", noteId);
        HttpHelper.postSigned(this, "http://app.bookclub.example/userCenter/API/v3/bookReview/delBookReview.do?", map, new StringCallback<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(BookCommentDetailNewActivity.this, R.string.server_is_busy);
            }


            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("itemIndex", itemIndex);
                            // The deletion action is the caller's action with "DEL" in front, e.g.
                            // broadFrom "X" sends "DELX", so the list must listen for both names.
                            intent.setAction("DEL" + broadFrom);
                            sendBroadcast(intent);
                            finish();
                        }
                        // The server message is shown whether or not the delete worked, and it
                        // still shows after finish has been called.
                        ToastUtil.showShort(BookCommentDetailNewActivity.this, errmsg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * 点赞和取消点赞
     */
    private void toggleDigg() {
        HashMap<String, String> map = new HashMap<>();
        map.put("reviewId", noteId);
        HttpHelper.postSigned(BookCommentDetailNewActivity.this, "http://app.bookclub.example/userCenter/API/v3/bookReview/modifyBRDiggStatus.do?", map, new StringCallback<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    // The confirmation dialog closes as soon as any non-empty response arrives,
                    // before the errcode is checked.
                    dismissDiggDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if (errcode == 0) {
                            // Example: 5 likes and not yet liked becomes liked with 6; toggling
                            // again goes back to 5, and reaching 0 hides the count label.
                            hasDigg = !hasDigg;
                            if (hasDigg) {
                                pointImage.setImageResource(R.drawable.img_ringcomment_point_red);
                                diggCount += 1;
                            } else {
                                pointImage.setImageResource(R.drawable.img_ringcomment_point);
                                diggCount -= 1;
                            }

                            if (diggCount == 0) {
                                pointNumText.setVisibility(View.GONE);
                            } else {
                                pointNumText.setVisibility(View.VISIBLE);
                            }
                            pointNumText.setText("" + diggCount);

                            // The caller's row receives the full state (reply count, like count
                            // and liked flag), so it can redraw without another request.
                            Intent intent = new Intent();
                            intent.setAction(broadFrom);
                            //item的标识
                            intent.putExtra("itemIndex", itemIndex);
                            //评论的数量
                            intent.putExtra("conmmentCount", replyCount);
                            //点赞的数量
                            intent.putExtra("pointCount", diggCount);
                            //是否点过赞的标示
                            intent.putExtra("isPoint", hasDigg);
                            sendBroadcast(intent);

                        }
                        ToastUtil.showShort(BookCommentDetailNewActivity.this, errmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the cancel-like confirmation that onClick shows when the review is already liked;
     * confirming closes it and sends the same toggle request.
     */
    public void showCancelDiggDialog() {
        if (diggDialog != null) {
            return;
        }
        // Built with create() so the custom layout can be set as the whole dialog view before
        // show.
        diggDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        TextView yes = (TextView) view.findViewById(R.id.tv_ok);
        TextView no = (TextView) view.findViewById(R.id.tv_cance);
        title.setText("提示");
        contentText.setText("您已经对该书评进行过点赞，再次点赞则是对点赞进行取消，您确定要取消点赞?");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDiggDialog();
                toggleDigg();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDiggDialog();
            }
        });

        diggDialog.setView(view);
        diggDialog.show();
    }

    /**
     * Resets the field to null so showCancelDiggDialog can build a new dialog next time.
     */
    public void dismissDiggDialog() {
        if (diggDialog != null) {
            diggDialog.dismiss();
            diggDialog = null;
        }
    }


    /**
     * The three extras set here are exactly the ones initData reads back, and broadFrom must be
     * the action the calling list listens on.
     */
    public static void start(Context context, String noteId, int itemIndex, String broadFrom) {
        Intent intent = new Intent(context, BookCommentDetailNewActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("itemIndex", itemIndex);
        intent.putExtra("broadFrom", broadFrom);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_comment_detail_new;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from registerActionReceiver and releases the media view's
        // playback and recording.
        unregisterReceiver(actionReceiver);
        mediaView.destoryPlay();
        mediaView.destoryRecord();
    }

    //注册广播接收者，接收评论和评论的删除
    private void registerActionReceiver() {
        actionReceiver = new CommentActionReceiver();
        IntentFilter filter = new IntentFilter();
        // These two actions come from reply activity elsewhere; CommentActionReceiver handles
        // them.
        filter.addAction("huifuinfo_book");
        filter.addAction("del_comment_book");
        registerReceiver(actionReceiver, filter);
    }

    @Override
    public void showWallet(MyWalletEntity entity) {
        if (entity == null) {
            return;
        }
        // totalAmt is parsed with Double.parseDouble, so a non-numeric value throws here instead
        // of leaving the old balance.
        walletBalance = Double.parseDouble(entity.getTotalAmt());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onOrderCreated(int type, String orderNo, String result) {
        // The order number is stored before paying so a later wallet submission can send it.
        this.orderNo = orderNo;
        // Type 1 hands the order result string to PayManager.pay2 and reports back by toast; any
        // other type goes to the WeChat helper.
        if (type == 1) {
            PayManager alipayManger = new PayManager(this);
            alipayManger.setCallback(new PayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    showToast("打赏成功");
                }

                @Override
                public void onFailure() {
                    showToast("支付失败");
                }

                @Override
                public void onPending() {

                }
            });
            alipayManger.pay2(result);
        } else {
            wxPayHelper.pay(result);
        }
    }

    /**
     * Builds the wallet tip request: the business fields are serialized to JSON as bizParms and
     * wrapped with the person id and access token, and refreshComplete runs when the presenter
     * finishes.
     */
    private void submitWalletPay() {
        Map<String, String> map = new HashMap<>(16);
        map.put("channel", payChannel + "");
        map.put("orderNo", orderNo);
        // payAmount is the amount chosen in PayDialog, joined to a string as Java prints a double,
        // e.g. 5.0 becomes "5.0".
        map.put("amt", payAmount + "");
        map.put("reviewId", noteId);
        map.put("creator", AppCache.getPersonId2());
        map.put("terminal", "0");
        map.put("terminalOS", AppUtils.getAppVersionName());
        map.put("terminalIMEI", PhoneUtils.getIMEI());

        Map<String, String> map2 = new HashMap<>(16);
        map2.put("personId", AppCache.getPersonId2());
        map2.put("accessToken", AppCache.getAccessToken2());
        map2.put("bizParms", JSON.toJSONString(map));
        payPresenter.saveBookReviewCapital(map2);

    }

    @Override
    public void refreshComplete() {
        // A wallet tip reloads the balance so the next wallet dialog shows the new amount, while
        // an online tip reloads the detail so the tip count label updates.
        if (payChannel == 3) {
            refreshComments();
        } else {
            loadDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click handled here needs loaded detail, so all of them show the load-failed toast
        // until bindDetail has stored its data.
        if (!DataUtil.isEmpty(detailData)) {
            switch (v.getId()) {
                case R.id.top_bar_next:
                    // The delete confirmation cannot be dismissed by tapping outside, and only the
                    // positive button sends the delete request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您确定要删除该书评吗?").setCancelable(false).setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    deleteComment();

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    }).show();

                    builder.create();
                    break;
                case R.id.img_comment_share:
                case R.id.ll_share:
                    if (!DataUtil.isEmpty(detailData)) {
                        // Sharing is skipped without a message when isIsDB is true.
                        if (!detailData.isIsDB()) {
                            ShareDialog.ShareBean shareBean = new ShareDialog.ShareBean();
                            shareBean.setTitle(detailData.getPersonName() + "对《" + detailData.getBookTitle() + "》的书评");

                            // Line breaks are removed before the length check, and the text is cut
                            // to 70 characters; e.g. a 120-character review shares its first 70.
                            if (detailData.getContent().replaceAll("\r|\n", "").length() > 70) {
                                shareBean.setContent(detailData.getContent().replaceAll("\r|\n", "").substring(0, 70));
                            } else {
                                shareBean.setContent(detailData.getContent().replaceAll("\r|\n", ""));
                            }
                            // The share target path is "bookreview/" plus the review id, and
                            // ActionDispatcher.buildShareUrl turns it into the link.
                            String targetStr = "bookreview" + "/" + detailData.getReviewId();
                            String shareUrl = ActionDispatcher.buildShareUrl(targetStr);
                            shareBean.setTargetUrl(shareUrl);
                            shareBean.setShareType("书评分享");
                            shareBean.setStyle(0);
                            if (!DataUtil.isEmpty(detailData.getBookCover())) {
                                shareBean.setThumPicbUrl(detailData.getBookCover());
                            }
                            new ShareDialog(BookCommentDetailNewActivity.this, shareBean).show();
                        }
                    }
                    break;
                case R.id.rlayout_comment_point:
                    // An already-liked review asks for confirmation first because a second like
                    // request removes the like.
                    if (hasDigg) {
                        showCancelDiggDialog();
                    } else {
                        toggleDigg();
                    }
                    break;

                case R.id.img_bookcomment_detail_sai:
                    if (detailData.isIsActivity()) {
                        BookCommentDeatilDialog.start(this, "赛", detailData.getActivityName(), "", detailData.getActivityId(), "");
                    } else {
                        ToastUtil.showShort(this, "该书评未参加书评比赛");
                    }
                    break;
                case R.id.img_bookcomment_detail_jiang:
                    if (detailData.isIsPrize()) {
                        BookCommentDeatilDialog.start(this, "奖", detailData.getActivityName(), detailData.getPrizeName(), detailData.getActivityId(), "");
                    } else {
                        ToastUtil.showShort(this, "该书评未获得奖项");
                    }
                    break;
                case R.id.img_bookcomment_detail_book:
                    if (detailData.isIsBook()) {
                        BookCommentDeatilDialog.start(this, "书", "", "", detailData.getActivityId(), detailData.getActivityISBN());
                    } else {
                        ToastUtil.showShort(this, "该书评未参与出书");
                    }
                    break;
                default:

                    break;
            }

        } else {
            ToastUtil.showShort(this, "书评加载失败");
        }


    }

    /**
     * Opens the amount and channel picker; the chosen amount is stored before the dispatch so
     * payOnline, payByWallet and submitWalletPay all read it from payAmount.
     */
    private void showPayDialog() {

        final PayDialog payDialog = new PayDialog(this);
        payDialog.show();
        payDialog.setOnCheckTypeListener(new PayDialog.OnCheckTypeListener() {
            @Override
            public void check(int type, double amt) {
                payAmount = amt;
                // A type outside 1–3 only closes the dialog and leaves payChannel unchanged.
                switch (type) {
                    case 1:
                        payChannel = 1;
                        payOnline();
                        break;
                    case 2:
                        payChannel = 2;
                        payOnline();
                        break;
                    case 3:
                        payChannel = 3;
                        payByWallet();
                        break;
                }
                payDialog.dismiss();
            }
        });
    }

    /**
     * Creates an online payment order; the presenter gets payChannel and reports the created order
     * through onOrderCreated.
     */
    private void payOnline() {
        Map<String, String> map = new HashMap<>(16);
        map.put("amt", payAmount + "");
        map.put("tradeTitle", "充值");
        map.put("terminal", "0");
        // operType and bizType are fixed values passed to the order service as they stand.
        map.put("operType", "13");
        map.put("bizType", "10");
        map.put("reviewId", noteId);
        map.put("creator", AppCache.getPersonId2());
        map.put("terminalOS", AppUtils.getAppVersionName());
        map.put("terminalIMEI", PhoneUtils.getIMEI());

        Map<String, String> map2 = new HashMap<>(16);
        map2.put("bizParms", JSON.toJSONString(map));
        walletPresenter.makeOrder(map2, payChannel);
    }

    private void payByWallet() {
        // The wallet dialog gets the chosen amount and the current balance, which is 0 if
        // showWallet has not run yet.
        final WalletPayDialog walletDialog = new WalletPayDialog(this, payAmount, walletBalance);
        walletDialog.show();
        walletDialog.setOnPayListener(new WalletPayDialog.OnPayListener() {

            @Override
            public void pay(double amt) {

                // Submits payAmount from the pay dialog; the amount passed to this callback is not
                // used.
                submitWalletPay();

                walletDialog.dismiss();
            }
        });
    }


    // 评论提交后的回调，添加新评论并通知列表页更新数量
    @Override
    public void onCommentSubmitted(String result, View view) {
        // The submit result is either the failure marker string or a JSON response, possibly
        // followed by a "toPerSon=" suffix that split removes before parsing.
        if (!result.equals("失败")) {
            String s = result.split("toPerSon=")[0];
            BookCommentList.DataBean.ListBean bean = new BookCommentList.DataBean.ListBean();
            // The new reply shows the current user's name and photo from userInfo, not values from
            // the response.
            bean.setPersonName(userInfo.getUserName());
            bean.setPersonPhotoPath(userInfo.getPhotoPath());

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                bean.setContent(jsonObject1.getString("content"));
                bean.setCreateDateTime(jsonObject1.getLong("createTime"));
                bean.setPersonId(jsonObject1.getString("personId"));
                bean.setId(jsonObject1.getString("id"));
                bean.setBookReviewId(jsonObject1.getString("bookReviewId"));
                // Post-increment: the bean gets the count before this reply, e.g. 4, and the field
                // then becomes 5 for the label and the broadcast.
                bean.setReplyCount(replyCount++);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The bean is added even when parsing failed partway, so it may be missing the fields
            // set after the failing key.
            commentList.add(bean);
            commentAdapter.notifyDataSetChanged();
            commentNumText.setText("" + replyCount);
            if (replyCount == 0) {
                commentNumText.setVisibility(View.GONE);
            } else {
                commentNumText.setVisibility(View.VISIBLE);
            }

            // Sends the same full row state as toggleDigg, so the list updates its reply count at
            // once.
            Intent intent = new Intent();
            intent.setAction(broadFrom);
            //item的标识
            intent.putExtra("itemIndex", itemIndex);
            //评论的数量
            intent.putExtra("conmmentCount", replyCount);
            //点赞的数量
            intent.putExtra("pointCount", diggCount);
            //是否点过赞的标示
            intent.putExtra("isPoint", hasDigg);

            sendBroadcast(intent);

        }
    }

    /**
     * Reacts to reply broadcasts while this screen is alive: an edit only redraws the list, and a
     * deletion lowers the reply count and passes it on to the caller.
     */
    private class CommentActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("huifuinfo_book")) {
                commentAdapter.notifyDataSetChanged();
            } else if (action.equals("del_comment_book")) {
                // Unlike the other count updates, this branch leaves the label's visibility alone,
                // so a count of 0 stays visible as "0".
                replyCount--;
                commentNumText.setText(replyCount + "");
                // Only the row index and reply count are sent here, without the like fields
                // included in the other update broadcasts.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(broadFrom);
                //item的标识
                broadcastIntent.putExtra("itemIndex", itemIndex);
                //删除后传递评论的数量
                broadcastIntent.putExtra("conmmentCount", replyCount);
                context.sendBroadcast(broadcastIntent);
            }

        }
    }
}
