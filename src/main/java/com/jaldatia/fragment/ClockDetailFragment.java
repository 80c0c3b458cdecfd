/*
 * Shows a single post as a header above a paged list of replies: the header holds the author, book
 * card, text, highlights, image grid, audio and likers, and each list row is one reply. loadData
 * pages the replies through the presenter and also asks for the detail on the first page. The
 * presenter answers through showClockDetail, which fills the header, and showPageResult, which
 * fills the list. initView must run before any of this, because it creates the presenter, the
 * adapter and the header views that every later callback writes to. parentReplyId is state shared
 * between the click handlers that open the reply dialog and submitReply, which sends it.
 */
package com.jaldatia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.adapter.ClockDetailAdapter;
import com.jaldatia.adapter.LikeAvatarAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.ClockDetailContract;
import com.jaldatia.entity.BookReviewDetailReplyEntity;
import com.jaldatia.entity.ClockDetailEntity;
import com.jaldatia.event.ClockListEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.presenter.ClockDetailPresenter;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.widget.HorizontalAudioPlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ClockDetailFragment extends BaseFragment implements ClockDetailContract.View2 {
    private CircleImageView avatarView;
    private TextView usernameView;
    private TextView schoolView;
    private TextView viewCountView;
    private TextView contentView;
    private ImageView bookPicView;
    private TextView bookNameView;
    private NineGridImageView picGridView;
    private HorizontalAudioPlayerView audioPlayerView;
    private TextView bookAuthorView;
    private TextView createTimeView;
    private LinearLayout likeAvatarLayout;
    private TextView likeNumView;

    private ClockDetailContract.Presenter presenter;
    private String detailId; // 打卡详情ID
    private String parentReplyId; // 父回复ID
    private LikeAvatarAdapter likeAvatarAdapter;
    /**
     * Bound through the view binder against the fragment's view, unlike the header fields that
     * initHeaderView finds inside the inflated header; package-private so the binder can assign
     * them.
     */
    @Bind(R.id.reply_num_tv)
    TextView mReplyNumTv;
    @Bind(R.id.zan_num_tv)
    TextView mZanNumTv;
    private ConstraintLayout bookCardLayout;
    private TextView highlightsView;

    /**
     * Stores detailId under the "detailId" key, which onCreate reads back; detailId stays null if
     * the fragment is created without arguments.
     */
    public static ClockDetailFragment newInstance(String detailId) {
        Bundle args = new Bundle();
        ClockDetailFragment fragment = new ClockDetailFragment();
        args.putString("detailId", detailId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            detailId = arguments.getString("detailId");
        }
    }

    @Override
    protected void loadData() {
        // The detail header is only requested together with the first page
        if (getPageNow() == 1) {
            requestDetail();
        }

        // The capacity of 16 only sizes the map; pageNow and pageSize come from the base paging,
        // e.g. the second page of 20 sends pageNow "2" and pageSize "20".
        Map<String, String> map = new HashMap<>(16);
        map.put("bookReviewId", detailId);
        map.put("pageNow", getPageNow() + "");
        map.put("pageSize", getPageSize() + "");
        presenter.fetchBookReviewReplyList(map);
    }

    private void requestDetail() {
        Map<String, String> map = new HashMap<>(16);
        map.put("detailId", detailId);
        presenter.fetchClockDetail(map);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView(View view) {
        // The loading indicator shown here is hidden in showClockDetail, the only hideLoading call
        // in this class.
        showLoading();
        // presenter has to exist before loadData or any click handler runs, since all of them call
        // it without a null check.
        presenter = new ClockDetailPresenter(this);
        setAdapter(new ClockDetailAdapter(R.layout.item_book_review_reply));
        initHeaderView();
        // Adds a 1dp gap under every row the RecyclerView lays out, including the header, which
        // the adapter counts as an item.
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = SizeUtils.dp2px(1f);
            }
        });
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking a reply makes it the parent of the next submission: its id goes into
                // parentReplyId, which submitReply sends, and its author's name titles the dialog.
                BookReviewDetailReplyEntity entity = (BookReviewDetailReplyEntity) adapter.getData().get(position);
                parentReplyId = entity.getId();
                showReplyDialog(entity.getPersonName());
            }
        });

        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon and the more-replies link of a row are handled; any other
                // child id falls through the switch with no effect.
                BookReviewDetailReplyEntity entity = (BookReviewDetailReplyEntity) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.del_iv:
                        showDeleteDialog(entity.getId());
                        break;

                    case R.id.more_reply_tv:
                        // Opens the child-reply screen for this top-level reply, passing its reply
                        // count, its review id and its own id as topReplyId.
                        Bundle bundle = new Bundle();
                        bundle.putString("replyNum", entity.getReplyCount());
                        bundle.putString("bookReviewId", entity.getBookReviewId());
                        bundle.putString("topReplyId", entity.getId());
                        NavigationHelper.navigateWithBundle("/activity/BookReviewReplyChildActivity", bundle);
                        break;
                }
            }
        });
        bindClickEvents();
    }

    private void showDeleteDialog(final String replyId) {
        // Nothing is deleted until the positive button is pressed; the request carries bizType
        // "clock", as do the like toggle and the reply submission in this class.
        new MaterialDialog.Builder(getHostActivity())
                .content("确定删除该回复吗")
                .positiveText("确定")
                .negativeText("取消")
                .negativeColorRes(R.color.colorTextLight)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Map<String, String> map = new HashMap<>(16);
                        map.put("replyId", replyId);
                        map.put("bizType", "clock");
                        presenter.deleteBookReviewReply(map);
                    }
                }).show();
    }

    @SuppressLint("CheckResult")
    private void bindClickEvents() {
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap sends one toggle request, not two.
        RxView.clicks(mZanNumTv)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The indicator stays up until a later showClockDetail call hides it.
                        showLoading();
                        Map<String, String> map = new HashMap<>(16);
                        map.put("reviewId", detailId);
                        map.put("bizType", "clock");
                        presenter.toggleBookReviewDigg(map);
                    }
                });
        RxView.clicks(mReplyNumTv)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // An empty parentReplyId marks a top-level comment on the post, and it
                        // also clears any reply id left by an earlier item click.
                        parentReplyId = "";
                        showReplyDialog(null);
                    }
                });

    }

    private void showReplyDialog(String username) {
        // autoDismiss(false) keeps the dialog open after the positive button, so blank input only
        // shows a toast and the user can keep typing; the dialog is closed by hand only after a
        // submit.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getHostActivity())
                .inputType(InputType.TYPE_CLASS_TEXT)
                .autoDismiss(false);

        if (StringUtils.isTrimEmpty(username)) {
            builder.title("发表评论");
        } else {
            builder.title(new SpanUtils()
                    .append("回复：")
                    .append(username)
                    .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                    .create()
            );
        }
        // With allowEmptyInput true the button stays enabled, so blank or whitespace-only text
        // reaches the isTrimEmpty check; e.g. "   " shows the toast and sends nothing.
        builder.input("", "", true, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                String inputStr = String.valueOf(input);
                if (StringUtils.isTrimEmpty(inputStr)) {
                    showToast("回复内容不能为空");
                } else {
                    submitReply(inputStr);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }).positiveText("确定").show();
    }

    private void submitReply(String content) {
        Map<String, String> map = new HashMap<>(16);
        map.put("bookReviewId", detailId);
        // Set before the dialog can open: "" when it came from the reply counter, or the clicked
        // reply's id when it came from an item click.
        map.put("parentReplyId", parentReplyId);
        map.put("content", content);
        map.put("bizType", "clock");
        presenter.addBookReviewReply(map);
    }

    private void initHeaderView() {
        // Inflated without a parent and added as the adapter's header before the lookups;
        // showClockDetail writes to these fields, so this must run before any detail arrives.
        View headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_clock_detail_head, null);
        getAdapter().addHeaderView(headerView);

        avatarView = (CircleImageView) headerView.findViewById(R.id.avatar_civ);
        usernameView = (TextView) headerView.findViewById(R.id.username_tv);
        schoolView = (TextView) headerView.findViewById(R.id.school_tv);
        viewCountView = (TextView) headerView.findViewById(R.id.view_num_tv);
        contentView = (TextView) headerView.findViewById(R.id.content_tv);
        bookPicView = (ImageView) headerView.findViewById(R.id.book_pic_iv);
        bookNameView = (TextView) headerView.findViewById(R.id.book_name_tv);
        picGridView = (NineGridImageView) headerView.findViewById(R.id.pic_ngiv);
        audioPlayerView = (HorizontalAudioPlayerView) headerView.findViewById(R.id.audio_player);
        bookAuthorView = (TextView) headerView.findViewById(R.id.book_author_tv);
        createTimeView = (TextView) headerView.findViewById(R.id.create_time_tv);
        likeAvatarLayout = (LinearLayout) headerView.findViewById(R.id.like_avatar_ll);
        likeNumView = (TextView) headerView.findViewById(R.id.like_num_tv);
        bookCardLayout = (ConstraintLayout) headerView.findViewById(R.id.book_cl);
        highlightsView = (TextView) headerView.findViewById(R.id.highlights_tv);

        // The liker avatars scroll in one horizontal row inside the header.
        RecyclerView likeAvatarRv = (RecyclerView) headerView.findViewById(R.id.like_avatar_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        likeAvatarRv.setLayoutManager(layoutManager);
        likeAvatarAdapter = new LikeAvatarAdapter(R.layout.item_like_avatar);
        likeAvatarRv.setAdapter(likeAvatarAdapter);
        likeAvatarRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing between avatars, none after the last one
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.right = SizeUtils.dp2px(5);
                }
            }
        });
    }

    @Override
    public void showClockDetail(final ClockDetailEntity detail) {
        // Hands the whole entity to the host through the base callback under the key
        // "ClockDetailEntity" before the header is filled.
        if (getCallback() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ClockDetailEntity", detail);
            getCallback().onReady(bundle);
        }

        // Each text or image is written only when the entity has a value, so on a reload an empty
        // value leaves what was shown before in place.
        if (StringUtils2.isNotEmpty(detail.getPhotoPath()))
            ImageLoader2.loadImage(getHostActivity(), avatarView, detail.getPhotoPath());
        if (StringUtils2.isNotEmpty(detail.getUserName()))
            usernameView.setText(detail.getUserName());
        if (StringUtils2.isNotEmpty(detail.getSchoolName()))
            schoolView.setText(detail.getSchoolName());
        if (StringUtils2.isNotEmpty(detail.getViewCount()))
            viewCountView.setText("浏览量" + detail.getViewCount());
        if (StringUtils2.isNotEmpty(detail.getExperience()))
            contentView.setText(detail.getExperience());
        if (StringUtils2.isNotEmpty(detail.getBookTitle()))
            bookNameView.setText(detail.getBookTitle());
        if (StringUtils2.isNotEmpty(detail.getBookAuthors()))
            bookAuthorView.setText(detail.getBookAuthors());
        if (StringUtils2.isNotEmpty(detail.getHighlights())) {
            // Builds the opening quote image, a 10dp space, the highlight text, another 10dp space
            // and the closing quote image.
            int px = SizeUtils.dp2px(10);
            SpannableStringBuilder build = new SpanUtils()
                    .appendImage(R.mipmap.ic_quote_left, SpanUtils.ALIGN_TOP)
                    .appendSpace(px)
                    .append(detail.getHighlights())
                    .appendSpace(px)
                    .appendImage(R.mipmap.ic_quote_right, SpanUtils.ALIGN_BASELINE)
                    .create();
            highlightsView.setText(build);
        }
        if (StringUtils2.isNotEmpty(detail.getBookThumbnailPath()))
            ImageLoader2.loadImage(getHostActivity(), bookPicView, detail.getBookThumbnailPath());
        // getCreateTime must hold epoch milliseconds as digits, because Long.valueOf throws on
        // anything else; TimeUtils formats the result with its default pattern.
        if (StringUtils2.isNotEmpty(detail.getCreateTime()))
            createTimeView.setText("发表于" + TimeUtils.millis2String(Long.valueOf(detail.getCreateTime())));
        // The player is shown only when the entity carries a voice path to play.
        if (StringUtils2.isNotEmpty(detail.getVoices())) {
            audioPlayerView.setAudioPath(detail.getVoices());
            audioPlayerView.setVisibility(View.VISIBLE);
        }

        // Likers are reduced to their photo paths in list order; with no likers the whole avatar
        // row is removed from the layout.
        if (CollectionUtils.isNotEmpty(detail.getDiggPersonList())) {
            likeAvatarAdapter.setNewData(extractPhotoPaths(detail.getDiggPersonList()));
            likeAvatarLayout.setVisibility(View.VISIBLE);
        } else {
            likeAvatarLayout.setVisibility(View.GONE);
        }

        if (CollectionUtils.isNotEmpty(detail.getImgs())) {
            // A single image is drawn at full screen width; clicking any cell opens the preview at
            // that cell's index over the full image list.
            picGridView.setSingleImgSize(ScreenUtils.getScreenWidth());
            picGridView.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String path) {
                    ImageLoader2.loadImage(imageView, path);
                }

                @Override
                protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                    super.onItemImageClick(context, imageView, index, list);
                    NavigationHelper.showPhotoPreview(index, detail.getImgs());
                }
            });
            picGridView.setImagesData(detail.getImgs());
            picGridView.setVisibility(View.VISIBLE);
        } else {
            picGridView.setVisibility(View.GONE);
        }
        if (!StringUtils.isTrimEmpty(detail.getReplyCount())) {
            // appendSpace(5) is in pixels, unlike the dp-converted gaps used for the highlights.
            mReplyNumTv.setText(new SpanUtils().appendImage(R.mipmap.ic_review_b, SpanUtils.ALIGN_CENTER)
                    .appendSpace(5).append(detail.getReplyCount()).create());
        }
        if (!StringUtils.isTrimEmpty(detail.getDiggCount())) {
            likeNumView.setText(detail.getDiggCount() + "人赞");
            // A getHasDigg of "1" selects ic_like_r and any other value selects ic_like_b; the
            // same count also feeds the "人赞" label above the avatars.
            mZanNumTv.setText(new SpanUtils().appendImage("1".equals(detail.getHasDigg()) ? R.mipmap.ic_like_r : R.mipmap.ic_like_b
                    , SpanUtils.ALIGN_CENTER)
                    .appendSpace(5).append(detail.getDiggCount()).create());
        }
        // The listener is set again on each showClockDetail call, so a click always uses the
        // latest entity; the book is opened by its ISBN under the "bookId" key.
        bookCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bookId", detail.getBookIsbn());
                NavigationHelper.navigateWithBundle("/activity/BookDetailsActivity", bundle);
            }
        });
        hideLoading();
    }

    /**
     * Returns one path per person, in input order and of the same length, null paths included.
     */
    private List<String> extractPhotoPaths(List<ClockDetailEntity.LikePerson> diggPersonList) {
        List<String> paths = new ArrayList<>();
        for (ClockDetailEntity.LikePerson person : diggPersonList) {
            paths.add(person.getPhotoPath());
        }
        return paths;
    }

    @Override
    public void showPageResult(PageResult pageResult) {
        setPageData(pageResult.getList(), pageResult.getTotal());
        // Turns off the adapter's empty view, so an empty reply list does not show it under the
        // detail header.
        getAdapter().isUseEmpty(false);
    }

    @Override
    public void onReplySubmitted() {
        // Reloads the list so the new reply appears, then posts a ClockListEvent on the default
        // bus for any subscribers that show the post list.
        refresh();
        EventBus.getDefault().post(new ClockListEvent());
    }

    @Override
    public void onDetailReloaded() {
        // Re-requests only the header detail, which picks up new counts and like state, and leaves
        // the loaded reply pages as they are.
        requestDetail();
        EventBus.getDefault().post(new ClockListEvent());
    }

    @Override
    public void onPause() {
        // Stops playback when the fragment leaves the foreground, before the base class pauses.
        audioPlayerView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the player together with the header views, before the base class tears down the
        // view.
        audioPlayerView.destory();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock_detail;
    }
}
