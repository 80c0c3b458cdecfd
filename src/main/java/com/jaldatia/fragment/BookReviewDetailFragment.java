/*
 * Shows one book review above a paged list of its replies. A header view holds the author,
 * content, book, tips, red packets and badges; the rows below it are replies. loadData asks the
 * presenter for a reply page and, on page 1, also for the review detail and wallet, and the
 * presenter answers through the View2 methods here, which fill the header, the list and the
 * balance or open follow-up screens. Taps open dialogs to comment, reply, delete, like, send or
 * claim red packets, tip the author and view certificates. Tipping creates an order or opens a
 * wallet dialog, and submitPayOrder then reads payChannel, payAmount and orderNo left by those
 * earlier steps.
 */
package com.jaldatia.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.adapter.BookReviewDetailReplyAdapter;
import com.jaldatia.adapter.RedBagStatusAdapter;
import com.jaldatia.lib.base.BaseListFragment;
import com.jaldatia.contract.BookDetailContract;
import com.jaldatia.entity.BookInfoEntity;
import com.jaldatia.entity.BookReviewDetailEntity;
import com.jaldatia.entity.BookReviewDetailReplyEntity;
import com.jaldatia.entity.MyWalletEntity;
import com.jaldatia.event.BookReviewDetailEvent;
import com.jaldatia.event.BookReviewDetailRechargeEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.presenter.BookReviewPresenter2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.user.PayManager;
import com.jaldatia.user.WxPayHelper;
import com.jaldatia.widget.BookReviewMediaView;
import com.jaldatia.widget.PayDialog;
import com.jaldatia.widget.WalletPayDialog;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list items are reply entities only. The review itself lives in the header added by
 * initHeaderView, which stays visible when there are no replies because of
 * setHeaderAndEmpty(true).
 */
public class BookReviewDetailFragment extends BaseListFragment<BookReviewDetailReplyEntity> implements
        BookDetailContract.View2 {

    /**
     * 书评id
     */
    private String bookReviewId;
    /**
     * 上一层的回复id
     */
    private String parentReplyId;
    /**
     * Created in initView; each request in this class goes through it, and results come back
     * through the View2 overrides below.
     */
    private BookDetailContract.Presenter presenter;
    /**
     * 书评标题
     */
    private TextView contentTitleTv;
    /**
     * 书评详情
     */
    private BookReviewDetailEntity reviewDetail;
    /**
     * 头像
     */
    private CircleImageView avatarCiv;
    /**
     * 昵称
     */
    private TextView nicknameTv;
    /**
     * 时间
     */
    private TextView timeTv;
    /**
     * 院校
     */
    private TextView schoolTv;
    /**
     * 浏览量
     */
    private TextView viewNumTv;
    /**
     * 书名
     */
    private TextView bookNameTv;
    /**
     * 作者
     */
    private TextView authorTv;
    /**
     * 修改时间
     */
    private TextView modifyTimeTv;
    /**
     * 打赏数量
     */
    private TextView donateNumTv;
    /**
     * 红包数量
     */
    private TextView redPacketsNumTv;
    /**
     * 评委点评
     */
    private TextView judgesCommentTv;
    /**
     * 打赏
     */
    private LinearLayout donateLl;
    /**
     * 回复按钮
     */
    @Bind(R.id.reply_num_tv)
    TextView mReplyNumTv;
    /**
     * 点赞按钮
     */
    @Bind(R.id.zan_num_tv)
    TextView mZanNumTv;
    /**
     * 书籍图片
     */
    private ImageView bookLogoIv;
    /**
     * Shown only when the loaded review has a non-empty red bag list.
     */
    private ConstraintLayout redPacketsCl;
    /**
     * Rebuilt with one avatar per tipper on each detail load; tapping it opens the tip list, but
     * only for the review's own author.
     */
    private FlexboxLayout donateListFl;
    /**
     * Receives the review body text whenever the detail carries non-blank content.
     */
    private ExpandableTextView contentEtv;
    /**
     * Created and initialised in initView and used to start channel 2 payments in
     * onPayOrderCreated.
     */
    private WxPayHelper payHelper;
    /**
     * Amount picked in the pay dialog, possibly replaced by the amount confirmed in the wallet
     * dialog; submitPayOrder sends it as amt.
     */
    private double payAmount;
    /**
     * Parsed from the wallet's usable amount in showWallet and handed to WalletPayDialog as the
     * balance.
     */
    private double walletBalance;
    /**
     * 1, 2 or 3 as picked in showPayDialog; it stays 0 until the user makes a pick.
     */
    private int payChannel;
    /**
     * Set only by onPayOrderCreated, so a wallet payment submits whatever an earlier order left
     * here, or null.
     */
    private String orderNo;
    /**
     * Badge images: their icons reflect isBook, isPrize and isActivity, and tapping them opens
     * certificate types 3, 2 and 1.
     */
    private ImageView bookIv;
    private ImageView prizeIv;
    private ImageView matchIv;
    /**
     * Id of the red bag last tapped in the claim dialog; onRedBagOpened passes it on to the result
     * screen.
     */
    private String redBagId;
    /**
     * Paused in onPause and released in onDestroyView.
     */
    private BookReviewMediaView mediaView;
    /**
     * Book shown by certificate type 3; filled from the cached JSON in AppCache or from
     * showBookInfo.
     */
    private BookInfoEntity bookInfo;

    /**
     * The arguments should carry bookReviewId, the only key onCreate reads.
     */
    public static BookReviewDetailFragment newInstance(Bundle args) {
        BookReviewDetailFragment fragment = new BookReviewDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments bookReviewId stays null, and the request maps that use it then carry
        // null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        bookReviewId = bundle.getString("bookReviewId");
    }

    /**
     * Wires up the presenter, EventBus, payment helper, list adapter, header view and click
     * handlers before any data arrives.
     */
    @Override
    protected void initView(View view) {
        // The loading view stays up until showBookReviewDetail calls hideLoading, or showError
        // replaces it.
        showLoading();
        presenter = new BookReviewPresenter2(this);
        // Paired with the unregister in onDestroyView, so the two onEvent handlers only run while
        // the view exists.
        EventBus.getDefault().register(this);
        payHelper = new WxPayHelper(getHostContext());
        payHelper.createWxApi();

        setAdapter(new BookReviewDetailReplyAdapter(R.layout.item_book_review_reply), false);
        // Keeps the header visible while the adapter shows its empty view; showReplies turns the
        // empty view off once a page arrives.
        getListAdapter().setHeaderAndEmpty(true);
        //添加头部
        initHeaderView();

        //回复数量，点赞数量
        bindCountClicks();

        //回复评论
        getListAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BookReviewDetailReplyEntity replyEntity = (BookReviewDetailReplyEntity) baseQuickAdapter
                        .getData().get(position);
                //回复的id
                parentReplyId = replyEntity.getId();
                showReplyDialog(replyEntity.getPersonName());
            }
        });

        getListAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BookReviewDetailReplyEntity replyEntity = (BookReviewDetailReplyEntity) baseQuickAdapter
                        .getData().get(position);
                // Two child views are handled; clicks on any other child id fall through the
                // switch and do nothing.
                switch (view.getId()) {
                    // Opens the sub-reply screen with this reply's reply count, its review id and
                    // its own id as topReplyId.
                    case R.id.more_reply_tv:
                        Bundle bundle = new Bundle();
                        //该回复的回复总数
                        bundle.putString("replyNum", replyEntity.getReplyCount());
                        //该回复所在的书评id
                        bundle.putString("bookReviewId", replyEntity.getBookReviewId());
                        //回复id
                        bundle.putString("topReplyId", replyEntity.getId());
                        NavigationHelper.navigateWithBundle("/activity/BookReviewReplyChildActivity", bundle);
                        break;
                    // The delete request is sent only after the user confirms in the dialog.
                    case R.id.del_iv:
                        //删除回复
                        showDeleteReplyDialog(replyEntity.getId());
                        break;
                }
            }
        });

        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 1dp gap below each row of the list.
                outRect.bottom = SizeUtils.dp2px(1f);
            }
        });

    }

    /**
     * 删除回复
     *
     * @param id 回复的id
     */
    private void showDeleteReplyDialog(final String id) {
        new MaterialDialog.Builder(getHostContext())
                .content("确定删除该回复吗")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColorRes(R.color.colorTextLight)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Map<String, String> params = new HashMap<>(16);
                        params.put("replyId", id);
                        params.put("bizType", "review");
                        presenter.deleteBookReviewReply(params);
                    }
                })
                .show();
    }

    /**
     * throttleFirst passes the first tap and drops further taps for one second, so a quick double
     * tap sends a single request.
     */
    @SuppressLint("CheckResult")
    private void bindCountClicks() {
        RxView.clicks(mZanNumTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //点赞
                        Map<String, String> params = new HashMap<>(16);
                        params.put("reviewId", bookReviewId);
                        params.put("bizType", "review");
                        // The request carries only the review id and bizType, so the same call is
                        // used to like and to unlike.
                        presenter.toggleBookReviewDigg(params);
                    }
                });
        RxView.clicks(mReplyNumTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //评论
                        //回复的id
                        parentReplyId = "";
                        showReplyDialog(null);
                    }
                });
    }

    /**
     * A blank or null nickname gives the plain comment title; otherwise the title reads 回复：name
     * with the name in the primary colour.
     */
    private void showReplyDialog(String nickname) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getHostContext());
        if (StringUtils.isTrimEmpty(nickname)) {
            builder.title("发表评论");
        } else {
            builder.title(new SpanUtils()
                    .append("回复：")
                    .append(nickname)
                    .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                    .create());
        }
        // autoDismiss(false) keeps the dialog open after an empty input so the toast shows and the
        // user can retry; only a non-blank input is submitted and closes the dialog.
        builder.inputType(InputType.TYPE_CLASS_TEXT)
                .autoDismiss(false)
                .input("", "", true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String content = String.valueOf(input);
                        if (StringUtils.isTrimEmpty(content)) {
                            showToast("回复内容不能为空");
                            return;
                        }
                        submitReply(content);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .positiveText("确定")
                .show();
    }

    /**
     * parentReplyId is empty for a top-level comment and holds a reply id when answering; it
     * reflects whichever tap last opened the dialog.
     */
    private void submitReply(String content) {
        Map<String, String> params = new HashMap<>(16);
        params.put("bookReviewId", bookReviewId);
        params.put("parentReplyId", parentReplyId);
        params.put("content", content);
        params.put("bizType", "review");
        presenter.addBookReviewReply(params);
    }

    /*
     * 添加头部
     */
    @SuppressLint("CheckResult")
    private void initHeaderView() {
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.view_book_review_detail_head, null);
        getListAdapter().addHeaderView(view);
        //书评标题
        contentTitleTv = view.findViewById(R.id.tv_title_write);
        //头像
        avatarCiv = view.findViewById(R.id.avatar_civ);
        //昵称
        nicknameTv = view.findViewById(R.id.nickname_tv);
        //时间
        timeTv = view.findViewById(R.id.time_tv);
        //院校
        schoolTv = view.findViewById(R.id.school_tv);
        //浏览量
        viewNumTv = view.findViewById(R.id.view_num_tv);
        //书评
        bookIv = view.findViewById(R.id.book_iv);
        //奖项
        prizeIv = view.findViewById(R.id.prize_iv);
        //书评比赛
        matchIv = view.findViewById(R.id.match_iv);
        //图文内容
        contentEtv = view.findViewById(R.id.content_etv1);
        //书名
        bookNameTv = view.findViewById(R.id.book_name_tv);
        //作者
        authorTv = view.findViewById(R.id.author_tv);
        //打赏数量
        donateNumTv = view.findViewById(R.id.donate_num_tv);
        //打赏人头像
        donateListFl = view.findViewById(R.id.donate_list_fl);
        //红包数量
        redPacketsNumTv = view.findViewById(R.id.red_packets_num_tv);
        //红包列表
        redPacketsCl = view.findViewById(R.id.red_packets_cl);

        //音频
        mediaView = view.findViewById(R.id.media_view);
        //修改时间
        modifyTimeTv = view.findViewById(R.id.modify_time_tv);
        //打赏
        donateLl = view.findViewById(R.id.donate_ll);
        //书籍图片
        bookLogoIv = view.findViewById(R.id.book_logo_iv);
        //评委点评
        judgesCommentTv = view.findViewById(R.id.judges_comment_tv);
        //发红包
        RxView.clicks(view.findViewById(R.id.send_red_packgets_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the choice between sending a red packet and tipping the author.
                        showSendRedPacketsDialog();
                    }
                });
        //领红包
        RxView.clicks(view.findViewById(R.id.get_red_packets_iv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Works before the detail loads too; the dialog then gets no red bags.
                        showGetRedPacketsDialog();
                    }
                });
        //打赏列表
        RxView.clicks(donateListFl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (reviewDetail == null) {
                            return;
                        }
                        // Only the review's author can open the tip list; taps from other users
                        // are ignored.
                        if (AppCache.getPersonId2().equals(reviewDetail.getPersonId())) {
                            //打赏列表
                            Bundle bundle = new Bundle();
                            bundle.putString("bookReviewId", bookReviewId);
                            NavigationHelper.navigateWithBundle("/activity/DonateListActivity", bundle);
                        }

                    }
                });
        //跳转至个人中心
        RxView.clicks(avatarCiv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (reviewDetail == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // Opens the profile of the review's author, not of the current user.
                        bundle.putString("personId", reviewDetail.getPersonId());
                        NavigationHelper.navigateWithBundle("/activity/MyPersonInfoDetailActivity", bundle);
                    }
                });
        //书籍
        RxView.clicks(view.findViewById(R.id.book_cl))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The review's ISBN is passed as bookId to the book detail screen; without
                        // an ISBN nothing happens.
                        if (reviewDetail != null && !TextUtils.isEmpty(reviewDetail.getIsbn())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("bookId", reviewDetail.getIsbn());
                            NavigationHelper.navigateWithBundle("/activity/BookDetailsActivity", bundle);
                        }
                    }
                });
        //证书 - 书评比赛
        RxView.clicks(matchIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // isActivity is a string parsed as a boolean, so only true in any letter
                        // case counts; anything else, null included, shows the toast.
                        if (reviewDetail != null && Boolean.parseBoolean(reviewDetail.getIsActivity())) {
                            showCertificateDialog(1);
                        } else {
                            showToast("该书评未参加书评比赛");
                        }
                    }
                });
        //证书 - 奖项
        RxView.clicks(prizeIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (reviewDetail != null && Boolean.parseBoolean(reviewDetail.getIsPrize())) {
                            showCertificateDialog(2);
                        } else {
                            showToast("该书评未获得奖项");
                        }
                    }
                });
        //证书 - 书评
        RxView.clicks(bookIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // For type 3 the book info is cached in AppCache as JSON under the review
                        // id. A hit parses it and opens the dialog at once; a miss asks the
                        // presenter by the activity ISBN, and showBookInfo then stores the result
                        // and opens the dialog.
                        if (reviewDetail != null && Boolean.parseBoolean(reviewDetail.getIsBook())) {
                            String bookInfoString = AppCache.getString2(reviewDetail.getReviewId());
                            if (StringUtils2.isNotEmpty(bookInfoString)) {
                                bookInfo = JSON.parseObject(bookInfoString, BookInfoEntity.class);
                                showCertificateDialog(3);
                            } else {
                                Map<String, String> params = new HashMap<>(16);
                                params.put("isbn", reviewDetail.getActivityISBN());
                                presenter.loadBookInfoByIsbn(params);
                            }
                        } else {
                            showToast("该书评未参与出书");
                        }
                    }
                });
    }


    @SuppressLint("CheckResult")
    private void showCertificateDialog(int type) {
        final MaterialDialog dialog = new MaterialDialog.Builder(getHostContext())
                .customView(R.layout.dialog_book_review_detail_certificate, false)
                .canceledOnTouchOutside(false)
                .backgroundColor(Color.parseColor("#00000001"))
                .show();
        View view = dialog.getCustomView();
        if (view == null) {
            return;
        }
        //内容的背景
        LinearLayout backgroundLl = view.findViewById(R.id.certificate_background_ll);
        //描述
        TextView descTv = view.findViewById(R.id.desc_tv);
        //标题
        TextView titleTv = view.findViewById(R.id.title_tv);
        //书籍的图片
        ImageView bookPicIv = view.findViewById(R.id.book_pic_iv);
        // Types 1 and 2 depend on reviewDetail and type 3 on bookInfo; when that source is null
        // the dialog opens with only its defaults.
        switch (type) {
            case 1:
                if (reviewDetail != null) {
                    if (StringUtils2.isNotEmpty(reviewDetail.getActivityName())) {
                        descTv.setText(reviewDetail.getActivityName());
                    }
                    titleTv.setText("参赛书评");
                    backgroundLl.setBackgroundResource(R.drawable.img_bookcomment_jiang_bg);
                    // Only the contest certificate is tappable; the tap opens the activity detail
                    // and closes the dialog.
                    RxView.clicks(backgroundLl)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bookActivityId", reviewDetail.getActivityId());
                                    NavigationHelper.navigateWithBundle("/activity/ActionDetailActivity", bundle);
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
                break;
            case 2:
                if (reviewDetail != null) {
                    if (StringUtils2.isNotEmpty(reviewDetail.getPrizeName())) {
                        descTv.setText(reviewDetail.getPrizeName());
                    }
                    if (StringUtils2.isNotEmpty(reviewDetail.getActivityName())) {
                        titleTv.setText(reviewDetail.getActivityName());
                    }
                    backgroundLl.setBackgroundResource(R.drawable.img_bookcomment_jiang_bg);
                }
                break;
            case 3:
                // Without a thumbnail URL the description stays visible and the background keeps
                // the layout's default.
                if (bookInfo != null) {
                    if (StringUtils2.isNotEmpty(bookInfo.getThumbnailUrl())) {
                        ImageLoader2.load(getHostContext(), bookPicIv, bookInfo.getThumbnailUrl());
                        bookPicIv.setVisibility(View.VISIBLE);
                        descTv.setVisibility(View.GONE);
                        backgroundLl.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    }
                    if (StringUtils2.isNotEmpty(bookInfo.getTitle())) {
                        titleTv.setText(bookInfo.getTitle());
                    }
                }
                break;
        }
        //取消
        RxView.clicks(view.findViewById(R.id.close_iv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void showGetRedPacketsDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(getHostContext())
                .customView(R.layout.dialog_get_red_packets, false)
                .canceledOnTouchOutside(false)
                .backgroundColor(Color.parseColor("#00000001"))
                .show();
        View view = dialog.getCustomView();
        //取消
        RxView.clicks(ButterKnife.findById(view, R.id.close_iv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        final TextView pageNumberTv = view.findViewById(R.id.page_number_tv);
        final DiscreteScrollView redPacketsView = view.findViewById(R.id.red_packets_view);
        redPacketsView.setOrientation(DSVOrientation.HORIZONTAL);
        //添加数据
        final RedBagStatusAdapter adapter = new RedBagStatusAdapter(R.layout.item_get_red_packets,
                (reviewDetail != null && CollectionUtils.isNotEmpty(reviewDetail.getRedBagList())) ? reviewDetail.getRedBagList() : null);
        redPacketsView.setAdapter(adapter);
        redPacketsView.setItemTransitionTimeMillis(150);
        // Items away from the centre shrink to 80% of full size, and a change of item animates
        // over 150 ms.
        redPacketsView.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMinScale(0.8f)
                        .build());
        redPacketsView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) {
                // position is 0-based, so the second of three bags shows 2/3.
                pageNumberTv.setText((position + 1) + "/" + adapter.getItemCount());
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BookReviewDetailEntity.RedBag redBag = (BookReviewDetailEntity.RedBag) baseQuickAdapter
                        .getData().get(position);
                // Stored before the request so that onRedBagOpened can pass it to the result
                // screen.
                redBagId = redBag.getId();
                receiveRedBag(redBag);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * The claim goes out as one JSON string under the key bizParms. The user name and photo come
     * from the cached user, and the review id from the bag itself.
     */
    private void receiveRedBag(BookReviewDetailEntity.RedBag bag) {
        Map bizParams = new HashMap(16);
        bizParams.put("sendRedBagId", bag.getId());
        bizParams.put("userName", AppCache.getUser().getUserName());
        bizParams.put("reviewId", bag.getReviewId());
        bizParams.put("terminal", "0");
        bizParams.put("terminalOS", "android");
        bizParams.put("terminalIMEI", "");
        bizParams.put("photoPath", AppCache.getUser().getPhotoPath());
        Map<String, String> params = new HashMap<>(16);
        // The presenter receives only this single bizParms entry.
        params.put("bizParms", JSON.toJSONString(bizParams));
        presenter.receiveRedBag(params);
    }


    /**
     * 打赏 或 -  发红包
     */
    @SuppressLint("CheckResult")
    private void showSendRedPacketsDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(getHostContext())
                .customView(R.layout.dialog_send_red_packets, false)
                .canceledOnTouchOutside(false)
                .backgroundColor(Color.parseColor("#00000001"))
                .show();
        View view = dialog.getCustomView();
        //取消
        RxView.clicks(ButterKnife.findById(view, R.id.close_iv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        //跳转至发红包
        RxView.clicks(ButterKnife.findById(view, R.id.to_reader_iv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Bundle bundle = new Bundle();
                        bundle.putString("bookReviewId", bookReviewId);
                        NavigationHelper.navigateWithBundle("/activity/SendRedPacketsActivity", bundle);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        //打赏
        RxView.clicks(ButterKnife.findById(view, R.id.to_author_iv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The pay dialog is opened before this dialog closes; the two are separate
                        // dialogs.
                        showPayDialog();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 展示充值页面
     */
    private void showPayDialog() {
        final PayDialog payDialog = new PayDialog(getHostContext());
        payDialog.show();
        payDialog.setOnCheckTypeListener(new PayDialog.OnCheckTypeListener() {
            @Override
            public void check(int payType, double price) {
                // price becomes payAmount before the branch, so the recharge and wallet paths both
                // later submit this amount.
                payAmount = price;
                // 1 and 2 create an order through recharge with that channel, 3 opens the wallet
                // dialog, and any other value only closes the dialog.
                switch (payType) {
                    case 1://支付宝
                        payChannel = 1;
                        recharge(1, price);
                        break;
                    case 2://微信
                        payChannel = 2;
                        recharge(2, price);
                        break;
                    case 3://余额
                        payChannel = 3;
                        walletPay();
                        break;
                    default:
                        break;
                }
                if (payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        });
    }

    /**
     * 充值
     */
    private void recharge(int payType, double price) {
        // amt is the double turned into text by concatenation, so a price of 5 is sent as 5.0.
        Map<String, String> bizParams = new HashMap<>(16);
        bizParams.put("amt", price + "");
        bizParams.put("tradeTitle", "充值");
        bizParams.put("terminal", "0");
        bizParams.put("operType", "13");
        bizParams.put("bizType", "10");
        Map<String, String> params = new HashMap<>(16);
        params.put("bizParms", JSON.toJSONString(bizParams));
        // payType is handed to makeOrder together with the order parameters.
        presenter.makeOrder(params, payType);
    }

    /**
     * 余额支付
     */
    private void walletPay() {
        // walletBalance is 0.0 until showWallet has received the wallet from loadWallet.
        final WalletPayDialog walletPayDialog = new WalletPayDialog(getHostContext(), payAmount, walletBalance);
        walletPayDialog.show();
        walletPayDialog.setOnPayListener(new WalletPayDialog.OnPayListener() {
            @Override
            public void pay(double amount) {
                payAmount = amount;
                submitPayOrder();
                walletPayDialog.dismiss();
            }
        });
    }

    @Override
    protected void loadData() {
        // Only page 1 also reloads the header detail and wallet; later pages fetch replies alone.
        if (getPageNow() == 1) {
            reloadDetail();
        }
        Map<String, String> params = new HashMap<>(16);
        params.put("bookReviewId", bookReviewId);
        // Page number and page size come from the base list fragment and are sent as strings.
        params.put("pageNow", "" + getPageNow());
        params.put("pageSize", "" + getPageSize());
        presenter.fetchBookReviewReplyList(params);
    }

    /**
     * Requests the review detail and the wallet together; called from page-1 loads, showEmpty,
     * hideLoading and BookReviewDetailEvent.
     */
    private void reloadDetail() {
        //加载书评详情
        Map<String, String> params = new HashMap<>(16);
        params.put("bookReviewId", bookReviewId);
        presenter.fetchBookReviewDetail(params);
        presenter.loadWallet();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_review_detail;
    }


    /**
     * Stores the detail and hands it to the host through getCallback().onReady under the key
     * BookReviewDetailEntity, then fills the header. Most text fields are set only when non-blank,
     * so a blank value keeps the view's earlier text; the visibility blocks hide their view
     * instead. Ends by hiding the loading view through the base class.
     */
    @Override
    public void showBookReviewDetail(BookReviewDetailEntity bookReviewDetail) {
        reviewDetail = bookReviewDetail;
        Bundle args = new Bundle();
        args.putSerializable("BookReviewDetailEntity", bookReviewDetail);
        getCallback().onReady(args);

        //书评标题
        if (!TextUtils.isEmpty(bookReviewDetail.getContentTitle())) {
            contentTitleTv.setVisibility(View.VISIBLE);
            contentTitleTv.setText(bookReviewDetail.getContentTitle());
        } else {
            contentTitleTv.setVisibility(View.GONE);
        }

        //头像
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getPersonPhotoPath())) {
            ImageLoader2.load(getHostContext(), avatarCiv, bookReviewDetail.getPersonPhotoPath());
        }
        //昵称
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getPersonName())) {
            nicknameTv.setText(bookReviewDetail.getPersonName());
        }
        //时间
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getCreateTime())) {
            // createTime is epoch milliseconds held as a string, read with Long.parseLong and
            // shown as yyyy-MM-dd; non-numeric text throws NumberFormatException.
            timeTv.setText(TimeUtils.millis2String(Long.parseLong(bookReviewDetail.getCreateTime()), new SimpleDateFormat("yyyy-MM-dd")));
        }
        //院校
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getSchoolName())) {
            schoolTv.setText(bookReviewDetail.getSchoolName());
        }
        //浏览量
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getViewCount())) {
            viewNumTv.setText("浏览量：" + bookReviewDetail.getViewCount());
        }
        //图文内容
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getContent())) {
            contentEtv.setText(bookReviewDetail.getContent());
        }
        //书名
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getBookTitle())) {
            bookNameTv.setText(bookReviewDetail.getBookTitle());
        }
        //作者
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getBookAuthors())) {
            authorTv.setText(bookReviewDetail.getBookAuthors());
        }
        //打赏
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getCapitalCount())) {
            // For example, a capital count of 3 shows 已收到3人打赏.
            donateNumTv.setText("已收到" + bookReviewDetail.getCapitalCount() + "人打赏");
        }
        //回复数量
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getReplyNumber())) {
            // Chat icon, a space of 10, then the count, both centred vertically.
            CharSequence replyNumSpannableString = new SpanUtils()
                    .appendImage(R.drawable.img_ringinfo_chat)
                    .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                    .appendSpace(10)
                    .append(bookReviewDetail.getReplyNumber())
                    .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                    .create();
            mReplyNumTv.setText(replyNumSpannableString);
        }
        //点赞数量
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getDiggNumber())) {
            // hasDigg parsed as true picks the red icon, marking that the user has liked; any
            // other value picks the plain icon.
            CharSequence diggNumSpannableString = new SpanUtils()
                    .appendImage(Boolean.parseBoolean(bookReviewDetail.getHasDigg())
                            ? R.drawable.img_ringcomment_point_red : R.drawable.img_ringcomment_point)
                    .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                    .appendSpace(10)
                    .append(bookReviewDetail.getDiggNumber())
                    .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                    .create();
            mZanNumTv.setText(diggNumSpannableString);
        }
        //打赏红包剩余数量
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getRedBagCount())) {
            // Overwritten just below whenever allowReceiveCount is non-blank.
            redPacketsNumTv.setText("剩余" + bookReviewDetail.getRedBagCount() + "个");
        }
        //评委点评
        if (CollectionUtils.isNotEmpty(bookReviewDetail.getJudgecommentList())) {
            judgesCommentTv.setVisibility(View.VISIBLE);
            // Only the first judge comment is shown. Its first line is indented by twice the text
            // size, so 42px text gives 84px, and wrapped lines by 10px.
            CharSequence judgesContentSpannableString = new SpanUtils()
                    .appendLine("评委点评：")
                    .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                    .appendLine(reviewDetail.getJudgecommentList().get(0).getComment())
                    .setLeadingMargin(((int) judgesCommentTv.getTextSize()) * 2, 10)
                    .setForegroundColor(getResources().getColor(R.color.colorRed))
                    .create();
            judgesCommentTv.setText(judgesContentSpannableString);
        }
        //打赏
        if (StringUtils2.isNotEmpty(bookReviewDetail.getCapitalCount())
                && Integer.valueOf(bookReviewDetail.getCapitalCount()) > 0) {
            donateLl.setVisibility(View.VISIBLE);
        } else {
            donateLl.setVisibility(View.GONE);
        }
        //剩余红包数量
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getAllowReceiveCount())) {
            redPacketsNumTv.setText("剩余" + bookReviewDetail.getAllowReceiveCount() + "个");
            redPacketsNumTv.setVisibility(View.VISIBLE);
        } else {
            redPacketsNumTv.setVisibility(View.INVISIBLE);
        }
        //打赏人的头像
        if (CollectionUtils.isEmpty(bookReviewDetail.getCapitalList())) {
            donateNumTv.setVisibility(View.GONE);
            donateListFl.setVisibility(View.GONE);
        } else {
            donateNumTv.setVisibility(View.VISIBLE);
            donateListFl.setVisibility(View.VISIBLE);
            //先移除所有View
            donateListFl.removeAllViews();
            for (int i = 0; i < bookReviewDetail.getCapitalList().size(); i++) {
                BookReviewDetailEntity.Capital capital = bookReviewDetail.getCapitalList().get(i);
                ImageView imageView = new ImageView(getHostContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.pic_default_head);
                // Each avatar is 30dp square with 5dp margins on all sides, so it takes 40dp of
                // row space.
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                        SizeUtils.dp2px(30),
                        SizeUtils.dp2px(30));
                int spacing = SizeUtils.dp2px(5);
                params.setMargins(spacing, spacing, spacing, spacing);
                imageView.setLayoutParams(params);
                ImageLoader2.load(getHostContext(), imageView, capital.getPhotoPath());
                donateListFl.addView(imageView);
            }
        }
        //红包数量
        if (CollectionUtils.isNotEmpty(bookReviewDetail.getRedBagList())) {
            // The red packet block depends on the list itself, not on the counts shown above.
            redPacketsCl.setVisibility(View.VISIBLE);
        } else {
            redPacketsCl.setVisibility(View.GONE);
        }

        //设置音频(*)
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getVoiceName())) {
            mediaView.setVoicePath(bookReviewDetail.getVoiceName());
            mediaView.setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
        }
        // The same cover URL feeds both the media view picture and the book logo.
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getBookCover())) {
            mediaView.setVoicePicUrl(bookReviewDetail.getBookCover());
            //书籍图片
            ImageLoader2.load(getHostContext(), bookLogoIv, bookReviewDetail.getBookCover());
        }


        //修改时间
        if (!StringUtils.isTrimEmpty(bookReviewDetail.getModifyDateTime())) {
            // modifyDateTime uses the same milliseconds-string format as createTime and shows as
            // 于date编辑过.
            modifyTimeTv.setVisibility(View.VISIBLE);
            modifyTimeTv.setText("于"
                    + TimeUtils.millis2String(Long.parseLong(bookReviewDetail.getModifyDateTime()),
                    new SimpleDateFormat("yyyy-MM-dd")) + "编辑过");
        } else {
            modifyTimeTv.setVisibility(View.GONE);
        }

        //标志
        bookIv.setImageResource(Boolean.valueOf(bookReviewDetail.getIsBook()) ?
                R.drawable.ic_book : R.drawable.ic_book_false);
        //奖项
        prizeIv.setImageResource(Boolean.valueOf(bookReviewDetail.getIsPrize()) ?
                R.drawable.ic_prize : R.drawable.ic_prize_false);
        //书评比赛
        matchIv.setImageResource(Boolean.valueOf(bookReviewDetail.getIsActivity()) ?
                R.drawable.ic_match : R.drawable.ic_match_false);
        //显示评论列表
        super.hideLoading();
    }

    @Override
    public void showReplies(PageResult datas) {
        // The page's list and total go to the base paging; switching off the empty view means an
        // empty page shows only the header.
        setPageData(datas.getList(), datas.getTotal());
        //设置隐藏空视图
        getListAdapter().isUseEmpty(false);
    }

    @Override
    public void showEmpty() {
        // Puts the loading view back and reloads detail and wallet; showBookReviewDetail or
        // showError removes it again.
        showLoading();
        reloadDetail();
    }

    @Override
    public void onRedBagOpened(String message) {
        // The message is not shown; the result screen is opened with redBagId, stored at tap time.
        Bundle bundle = new Bundle();
        bundle.putString("sendRedBagId", redBagId);
        NavigationHelper.navigateWithBundle("/activity/GetRedPacketResultActivity", bundle);
    }

    /**
     * Stores orderNo for submitPayOrder. Channel 1 pays through PayManager and records the tip
     * only in onSuccess; channel 2 starts the payment through payHelper. Other channels do
     * nothing. The other routes to submitPayOrder are the wallet dialog and
     * BookReviewDetailRechargeEvent.
     */
    @Override
    public void onPayOrderCreated(int channel, String orderNo, String result) {
        this.orderNo = orderNo;
        if (channel == 1) {
            PayManager payManager = new PayManager(getHostContext());
            payManager.pay2(result);
            payManager.setCallback(new PayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    submitPayOrder();
                }

                @Override
                public void onPending() {
                }

                @Override
                public void onFailure() {
                    // Failure only shows a toast; no tip record is sent.
                    showToast("取消支付");
                }
            });
        } else if (channel == 2) {
            payHelper.pay(result);
            // Marks this fragment in AppCache as the page the channel 2 payment belongs to.
            AppCache.setWxPayTargetPage("BookReviewDetailFragment");
        }
    }

    /**
     * Overrides the base method to reload detail and wallet instead of hiding anything; the real
     * hide happens through super.hideLoading in showBookReviewDetail and showError.
     */
    @Override
    public void hideLoading() {
        reloadDetail();
    }

    @Override
    public void showWallet(MyWalletEntity money) {
        // useableAmt must be a decimal string, so 12.50 gives 12.5; null or non-numeric text
        // throws.
        walletBalance = Double.parseDouble(money.getUseableAmt());
    }

    @Override
    public void showError() {
        // Only removes the loading view; no message is shown here.
        super.hideLoading();
    }

    /**
     * Caches the book JSON under the review id so the next badge tap skips the request, then opens
     * certificate type 3. Without a review id the info is used this time but not cached.
     */
    @Override
    public void showBookInfo(BookInfoEntity bookInfo) {
        this.bookInfo = bookInfo;
        if (reviewDetail != null && StringUtils2.isNotEmpty(reviewDetail.getReviewId())) {
            AppCache.putString(reviewDetail.getReviewId(), JSON.toJSONString(bookInfo));
        }
        showCertificateDialog(3);
    }

    /**
     * 提交订单
     */
    @SuppressLint("MissingPermission")
    private void submitPayOrder() {
        Map<String, String> bizParams = new HashMap<>(16);
        bizParams.put("channel", payChannel + "");
        bizParams.put("orderNo", orderNo);
        bizParams.put("amt", payAmount + "");
        bizParams.put("reviewId", bookReviewId);
        bizParams.put("creator", AppCache.getPersonId2());
        bizParams.put("terminal", "0");
        bizParams.put("terminalOS", AppUtils.getAppVersionName());
        bizParams.put("terminalIMEI", PhoneUtils.getIMEI());
        Map<String, String> params = new HashMap<>(16);
        params.put("bizParms", JSON.toJSONString(bizParams));
        // As with the other calls, the parameters reach the presenter as one JSON string under
        // bizParms.
        presenter.saveBookReviewCapital(params);
    }

    /**
     * Delivered on the main thread; submits the tip using whatever payment fields the last order
     * left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookReviewDetailRechargeEvent event) {
        submitPayOrder();
    }

    /**
     * 发生了改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookReviewDetailEvent event) {
        reloadDetail();
    }

    /**
     * Unregisters from EventBus before the base destroys the view; mediaView is released here and
     * should not be used afterwards.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mediaView.destory();
        super.onDestroyView();
    }

    /**
     * Pauses the media view after the base onPause each time the fragment pauses.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onPause() {
        super.onPause();
        mediaView.pause();
    }
}
