/*
 * Shows one group circle's detail screen: a list header with the circle's picture, intro, member
 * avatars and tags, a four-tab bar, and below it a paged list whose contents depend on the chosen
 * tab. Tab, status and review-style clicks write the shared fields contentType, doingStatus and
 * reviewStyle and then call onRefresh. loadData reads those fields to build the matching presenter
 * request, and on the first page it also requests the ring theme. Results come back through
 * showGroupCircleDetail, which fills the header, and showPageResult, which wraps each row for the
 * adapter. initHeader must assign the header views before bindTabClicks subscribes to them, and
 * the EventBus registration made in initView is undone in onDestroyView.
 */
package com.jaldatia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.adapter.GroupCircleDetailAdapter2;
import com.jaldatia.adapter.GroupMemberAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.GroupCircleDetailContract;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.entity.ClockRankEntity;
import com.jaldatia.entity.ClockSayEntity;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.entity.GroupCircleDetailZipEntity;
import com.jaldatia.event.GroupCircleDetailEvent;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.presenter.GroupCirclePresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子详情fragment
 */
public class GroupCircleDetailFragment extends BaseFragment implements GroupCircleDetailContract.View2 {

    /**
     * 内容列表类型
     */
    public static final int TYPE_CLOCK = 1;

    /**
     * The four TYPE values follow the tab order in initTabsAndPublish: index 0 maps to TYPE_CLOCK
     * through index 3 to TYPE_SAY. showPageResult stamps the current one on every wrapped item.
     */
    public static final int TYPE_BOOK_REVIEW = 2;

    public static final int TYPE_RANK = 3;

    public static final int TYPE_SAY = 4;

    /**
     * 打卡列表类型
     * 正在进行
     * 已结束
     */
    public static final int STATUS_DOING = 1;

    /**
     * loadData sends STATUS_DOING as status "0" and STATUS_FINISHED as status "4" inside the clock
     * request's bizParms.
     */
    public static final int STATUS_FINISHED = 2;


    /**
     * 书评列表类型
     * 热门
     * 最新
     */
    public static final int STYLE_HOT = 1;

    /**
     * loadData sends STYLE_HOT as queryBookReviewStyle "hot" and STYLE_NEW as "new".
     */
    public static final int STYLE_NEW = 2;


    /**
     * These header views are all assigned in initHeader and stay null until then, so bindTabClicks
     * and showGroupCircleDetail must not run earlier.
     */
    private ConstraintLayout infoLayout;
    private CircleImageView groupPicImage;
    private TextView introTv;
    private TextView memberNumTv;
    private TextView doingTv;
    private TextView finishTv;
    private TextView hotReviewTv;
    private TextView newReviewTv;

    /**
     * Created in initMemberList, and refilled by showGroupCircleDetail only when the member list
     * is non-empty.
     */
    private GroupMemberAdapter memberAdapter;
    private FlexboxLayout tagLayout;

    private TextView toggleInfoTv;

    /**
     * Read from the arguments in onCreate and stays null if none were set. It is sent under
     * different keys: ringId, ringthemeId, groupCircleId or groupId, depending on the request or
     * screen.
     */
    private String groupCircleId;

    private GroupCircleDetailContract.Presenter presenter;


    /**
     * Selected top tab. Only the tab title click handler changes it; loadData, showPageResult and
     * the item-child click listener read it.
     */
    private int contentType = TYPE_CLOCK;

    /**
     * Only the TYPE_CLOCK branch of loadData reads it, so it survives switching to other tabs and
     * back.
     */
    private int doingStatus = STATUS_DOING;

    /**
     * Only the TYPE_BOOK_REVIEW branch of loadData reads it.
     */
    private int reviewStyle = STYLE_HOT;

    /**
     * The "groupCircleId" key written here must match the one onCreate reads back.
     */
    public static GroupCircleDetailFragment newInstance(String groupCircleId) {
        Bundle bundle = new Bundle();
        GroupCircleDetailFragment circleDetailFragment = new GroupCircleDetailFragment();
        bundle.putString("groupCircleId", groupCircleId);
        circleDetailFragment.setArguments(bundle);
        return circleDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments groupCircleId stays null, and that null is then put into every request
        // map and navigation bundle.
        if (bundle != null) {
            groupCircleId = bundle.getString("groupCircleId");
        }
    }

    @Override
    protected int getLayoutId() {
        // The base class inflates this shared refresh-list layout; the header and list contents
        // are all built in initView.
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View rootView) {
        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // subscription for onEvent.
        EventBus.getDefault().register(this);
        // The presenter receives this fragment as the contract's view, and loadData sends every
        // request through it.
        presenter = new GroupCirclePresenter(this);


        // setAdapter must come before initHeader, because initHeader adds its header view through
        // getAdapter().
        setAdapter(new GroupCircleDetailAdapter2());
        // the header holds this screen's controls, so it stays beside the empty view
        getAdapter().setHeaderAndEmpty(true);
        initHeader();

        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because showPageResult only ever hands GroupCircleDetailZipEntity items
                // to the adapter.
                GroupCircleDetailZipEntity entity = (GroupCircleDetailZipEntity) adapter.getData().get(position);

                if (contentType == TYPE_SAY) {

                    // In the say tab, any child-view click opens the preview of that item's image
                    // list, always starting at the first image.
                    NavigationHelper.showPhotoPreview(0, entity.getClockSayEntity().getImageList());
                }

            }
        });

        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupCircleDetailZipEntity entity = (GroupCircleDetailZipEntity) adapter.getData().get(position);
                // Dispatch follows the payload the item actually holds.
                // Taps in the rank tab do nothing.
                if (entity.getClockHotBookEntity() != null) {
                    ClockHotBookEntity clockHotBookEntity = entity.getClockHotBookEntity();
                    // The fragment's own groupCircleId is passed as ringId, which openClockList
                    // stores under "groupCircleId".
                    openClockList(clockHotBookEntity.getBookIsbn(), clockHotBookEntity.getClockId(), groupCircleId);
                } else if (entity.getBookReviewEntity() != null) {
                    BookReviewEntity bookReviewEntity = entity.getBookReviewEntity();
                    Bundle bundle = new Bundle();
                    bundle.putString("bookReviewId", bookReviewEntity.getReviewId());
                    NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle);
                } else if (entity.getClockSayEntity() != null) {
                    ClockSayEntity clockSayEntity = entity.getClockSayEntity();
                    Bundle bundle = new Bundle();
                    // The note screen receives the tapped position as itemIndex, together with a
                    // fixed broadAction value and the note's own ringId.
                    bundle.putString("noteId", clockSayEntity.getNoteId());
                    bundle.putInt("itemIndex", position);
                    bundle.putString("broadAction", "myringcomment");
                    bundle.putString("ringId", clockSayEntity.getRingId());
                    NavigationHelper.navigateWithBundle("/activity/RingCommentActivity", bundle);
                }
            }
        });
        // This must run after initHeader, because it subscribes to doingTv, finishTv, hotReviewTv
        // and newReviewTv, which initHeader assigns.
        bindTabClicks();
    }


    /**
     * 进入打卡列表页面
     */
    private void openClockList(String bookIsbn, String clockId, String ringId) {

        // Builds the bundle for the clock list screen; the ringId argument is stored under the
        // "groupCircleId" key.
        Bundle bundle = new Bundle();
        bundle.putString("groupCircleId", ringId);
        bundle.putString("isbn", bookIsbn);
        bundle.putString("clockId", clockId);

        NavigationHelper.navigateWithBundle("/activity/ClockListActivity", bundle);
    }


    /**
     * 绑定正在进行/已结束、热门/最新书评按钮点击
     */
    @SuppressLint("CheckResult")
    private void bindTabClicks() {
        // throttleFirst passes the first click and drops any further clicks for one second, so a
        // double tap triggers one refresh. The returned Disposable is discarded, which is why
        // CheckResult is suppressed.
        RxView.clicks(doingTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                updateStatusTabs(STATUS_DOING);
            }
        });
        RxView.clicks(finishTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                updateStatusTabs(STATUS_FINISHED);
            }
        });
        RxView.clicks(hotReviewTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                updateReviewTabs(STYLE_HOT);
            }
        });
        RxView.clicks(newReviewTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                updateReviewTabs(STYLE_NEW);
            }
        });
    }


    /**
     * 列表头
     */
    @SuppressLint("CheckResult")
    private void initHeader() {
        // The header is inflated without a parent and added as the adapter's header, so it
        // occupies adapter position 0. updateItemDecoration relies on that position.
        View headView = LayoutInflater.from(getHostContext()).inflate(R.layout.view_group_circle_detail_head, null);
        getAdapter().addHeaderView(headView);


        toggleInfoTv = (TextView) headView.findViewById(R.id.toggle_group_circle_info_tv);
        infoLayout = (ConstraintLayout) headView.findViewById(R.id.group_circle_info_cl);
        groupPicImage = (CircleImageView) headView.findViewById(R.id.group_circle_pic_civ);
        introTv = (TextView) headView.findViewById(R.id.intro_content_tv);
        memberNumTv = (TextView) headView.findViewById(R.id.circle_member_num_tv);

        doingTv = (TextView) headView.findViewById(R.id.doing_tv);
        finishTv = (TextView) headView.findViewById(R.id.finish_tv);

        hotReviewTv = (TextView) headView.findViewById(R.id.hot_book_review_tv);
        newReviewTv = (TextView) headView.findViewById(R.id.new_book_review_tv);

        tagLayout = (FlexboxLayout) headView.findViewById(R.id.tag_fl);

        // 圈子成员列表
        initMemberList(headView);

        // 分类栏+发布按钮
        initTabsAndPublish(headView);


        // Each accepted click flips infoExpanded, shows or hides the info block, and swaps the end
        // arrow: up when expanded, down when collapsed.
        RxView.clicks(toggleInfoTv).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                infoExpanded = !infoExpanded;
                infoLayout.setVisibility(infoExpanded ? View.VISIBLE : View.GONE);
                Drawable drawable = getResources().getDrawable(
                        infoExpanded ? R.mipmap.ic_up_arrow_fill_b : R.mipmap.ic_down_arrow_fill_b);

                toggleInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });

        // Opens book search scoped to this circle through its groupCircleId.
        headView.findViewById(R.id.search_book_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("groupCircleId", groupCircleId);
                NavigationHelper.navigateWithBundle("/activity/SearchBookActivity", bundle);
            }
        });
    }


    /**
     * Starts false, so the first toggle tap makes infoLayout VISIBLE and shows the up arrow.
     */
    private boolean infoExpanded = false;

    /**
     * Builds the four-tab bar and the say-tab publish button. Tapping a title hides the four
     * sub-panels, shows the one that belongs to that tab, records contentType and reloads the
     * list.
     */
    @SuppressLint("CheckResult")
    private void initTabsAndPublish(View headView) {

        ConstraintLayout clockLayout = (ConstraintLayout) headView.findViewById(R.id.clock_cl);
        LinearLayout bookReviewLayout = (LinearLayout) headView.findViewById(R.id.book_review_ll);
        LinearLayout rankLayout = (LinearLayout) headView.findViewById(R.id.rank_ll);
        TextView sayTextView = (TextView) headView.findViewById(R.id.say_tv);


        // The array order must match the switch cases in the click handler and the TYPE constants:
        // 0 is clock, 1 is review, 2 is rank, 3 is say.
        final String[] tabArray = {"打卡", "书评", "排行榜", "说一说"};

        // handlePageSelected(0) puts the indicator on the first tab, matching contentType's
        // initial value TYPE_CLOCK.
        final FragmentContainerHelper helper = new FragmentContainerHelper();
        helper.handlePageSelected(0);

        final MagicIndicator magicIndicator = (MagicIndicator) headView.findViewById(R.id.magic_indicator);
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());


        // Adjust mode spreads the four titles across the full width of the indicator instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // tabArray is a fixed four-element literal, so this always returns 4.
                return ArrayUtils.isNotEmpty(tabArray) ? tabArray.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colours as
                // the selection moves.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);


                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextLight));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextDark));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(tabArray[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the indicator line to the tapped tab through the helper attached
                        // below.
                        helper.handlePageSelected(index);

                        // All four panels are hidden first, so exactly one is visible after the
                        // switch. An index outside 0 to 3 would leave every panel hidden and
                        // contentType unchanged.
                        clockLayout.setVisibility(View.GONE);
                        bookReviewLayout.setVisibility(View.GONE);
                        rankLayout.setVisibility(View.GONE);
                        sayTextView.setVisibility(View.GONE);


                        switch (index) {
                            case 0:
                                clockLayout.setVisibility(View.VISIBLE);
                                contentType = TYPE_CLOCK;
                                break;

                            case 1:
                                bookReviewLayout.setVisibility(View.VISIBLE);
                                contentType = TYPE_BOOK_REVIEW;
                                break;

                            case 2:
                                rankLayout.setVisibility(View.VISIBLE);
                                contentType = TYPE_RANK;
                                break;

                            case 3:
                                sayTextView.setVisibility(View.VISIBLE);
                                contentType = TYPE_SAY;
                                break;
                        }

                        // Reloads through onRefresh after contentType changes, so loadData picks
                        // the request for the new tab.
                        onRefresh();
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A 2dp line with 2dp rounded ends. The accelerating start and decelerating end
                // make its two edges move at different speeds while it slides.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(SizeUtils.dp2px(2f));
                indicator.setRoundRadius(SizeUtils.dp2px(2f));

                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                // In wrap-content mode the line is as wide as the title text rather than the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });


        magicIndicator.setNavigator(commonNavigator);
        // The navigator has to be set before the helper is attached, because the helper drives the
        // indicator's selection from then on.
        helper.attachMagicIndicator(magicIndicator);


        // The publish button sits in the say panel, so it can only be reached on that tab. Note
        // that it passes the circle id under "groupId".
        RxView.clicks(sayTextView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupCircleId);
                NavigationHelper.navigateWithBundle("/activity/PublishedActivity", bundle);
            }
        });
    }

    /**
     * 圈子成员列表
     */
    private void initMemberList(View headView) {
        RecyclerView memberRv = (RecyclerView) headView.findViewById(R.id.circle_member_avatar_rv);
        memberRv.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.HORIZONTAL, false));
        // setHasFixedSize tells the RecyclerView that content changes will not resize it, so it
        // can skip relayout when the avatars change.
        memberRv.setHasFixedSize(true);
        memberAdapter = new GroupMemberAdapter(R.layout.item_group_circle_member_avatar);
        memberRv.setAdapter(memberAdapter);

        // 圈子成员列表间距
        memberRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 10dp to the right of every avatar, the last one included.
                outRect.right = SizeUtils.dp2px(10);
            }
        });
    }


    @Override
    protected void loadData() {
        // Only a first-page load asks for the ring theme again, so loading more pages does not
        // repeat the header request.
        if (isFirstPage()) {
            Map<String, String> params = new HashMap<>(16);
            params.put("ringId", groupCircleId);
            presenter.loadRingTheme(params);
        }

        switch (contentType) {

            case TYPE_CLOCK:
                // 打卡列表
                Map<String, String> bookClockParams = new HashMap<>(16);
                // pageNow and pageSize are sent as strings at the top level. Tab-specific filters
                // go inside bizParms, except in the say tab.
                bookClockParams.put("pageNow", "" + getPageNow());
                bookClockParams.put("pageSize", "" + getPageSize());

                Map<String, String> bookClockBizParams = new HashMap<>(16);
                bookClockBizParams.put("ringthemeId", groupCircleId);
                // Any doingStatus other than the two known values leaves the status key out
                // entirely.
                if (doingStatus == STATUS_DOING) {
                    bookClockBizParams.put("status", "0");
                } else if (doingStatus == STATUS_FINISHED) {
                    bookClockBizParams.put("status", "4");
                }

                // fastjson serialises the inner map into one string. For example, for circle id c1
                // on the doing tab it becomes a JSON object holding ringthemeId c1 and status "0".
                bookClockParams.put("bizParms", JSON.toJSONString(bookClockBizParams));
                presenter.loadHotClocks(bookClockParams);
                break;

            case TYPE_BOOK_REVIEW:
                // 书评
                Map<String, String> bookReviewParams = new HashMap<>(16);
                bookReviewParams.put("pageNow", "" + getPageNow());
                bookReviewParams.put("pageSize", "" + getPageSize());

                Map<String, String> bookReviewBizParams = new HashMap<>(16);
                bookReviewBizParams.put("ringthemeId", groupCircleId);
                if (reviewStyle == STYLE_HOT) {
                    bookReviewBizParams.put("queryBookReviewStyle", "hot");
                } else if (reviewStyle == STYLE_NEW) {
                    bookReviewBizParams.put("queryBookReviewStyle", "new");
                }

                bookReviewParams.put("bizParms", JSON.toJSONString(bookReviewBizParams));
                presenter.loadBookReviews(bookReviewParams);
                break;

            case TYPE_RANK:
                // 排行榜
                Map<String, String> rankParams = new HashMap<>(16);
                rankParams.put("pageNow", "" + getPageNow());
                rankParams.put("pageSize", "" + getPageSize());

                // The rank request filters only by circle and has no status or style choice.
                Map<String, String> bizParams = new HashMap<>(16);
                bizParams.put("ringthemeId", groupCircleId);

                rankParams.put("bizParms", JSON.toJSONString(bizParams));
                presenter.loadRankings(rankParams);
                break;

            case TYPE_SAY:
                // 说一说
                Map<String, String> saysParams = new HashMap<>(16);
                saysParams.put("pageNow", "" + getPageNow());
                saysParams.put("pageSize", "" + getPageSize());
                // The say request sends ringId as a flat top-level key and has no bizParms
                // wrapper.
                saysParams.put("ringId", groupCircleId);

                presenter.loadRingThemeNotes(saysParams);
                break;
        }
    }

    @Override
    public void showGroupCircleDetail(GroupCircleDetailEntity groupCircleDetailEntity) {

        // The full entity is handed to the host before the header is filled in.
        // getCallback() must be non-null here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("GroupCircleDetailEntity", groupCircleDetailEntity);
        getCallback().onReady(bundle);

        // Each header field is written only when its value is non-empty, so an empty value keeps
        // whatever the view showed before.
        if (StringUtils2.isNotEmpty(groupCircleDetailEntity.getImage())) {
            ImageLoader2.load(groupPicImage, groupCircleDetailEntity.getImage());
        }
        if (StringUtils2.isNotEmpty(groupCircleDetailEntity.getIntroduce())) {
            introTv.setText(groupCircleDetailEntity.getIntroduce());
        }
        if (StringUtils2.isNotEmpty(groupCircleDetailEntity.getMenberNumber())) {
            // The count string gets a suffix, so "12" is shown as "12位成员".
            memberNumTv.setText(groupCircleDetailEntity.getMenberNumber() + "位成员");
        }

        if (CollectionUtils.isNotEmpty(groupCircleDetailEntity.getMenbers())) {
            memberAdapter.setNewData(groupCircleDetailEntity.getMenbers());
        }

        // The tag views are cleared before they are rebuilt, so a repeated first-page load
        // replaces the chips instead of adding duplicates.
        if (CollectionUtils.isNotEmpty(groupCircleDetailEntity.getTags())) {
            // 圈子 tag
            tagLayout.removeAllViews();
            for (String tag : groupCircleDetailEntity.getTags()) {
                TextView textView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_group_circle_detail_tag, null);

                textView.setText(tag);

                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                // A 5dp right and bottom margin separates tags in the same row and between wrapped
                // rows.
                layoutParams.setMargins(0, 0, SizeUtils.dp2px(5), SizeUtils.dp2px(5));
                textView.setLayoutParams(layoutParams);
                tagLayout.addView(textView);
            }
        }
    }

    @Override
    public void showPageResult(PageResult pageResult) {
        // Each raw item is wrapped in a GroupCircleDetailZipEntity, and exactly one payload is set
        // according to its runtime class. For example, three BookReviewEntity rows become three
        // wrappers with type 2 and only bookReviewEntity set.
        List<GroupCircleDetailZipEntity> contentList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(pageResult.getList())) {
            for (int i = 0; i < pageResult.getList().size(); i++) {
                GroupCircleDetailZipEntity zipEntity = new GroupCircleDetailZipEntity();
                // The type comes from contentType as it stands when the result arrives, not when
                // the request was made.
                zipEntity.setType(contentType);
                Object object = pageResult.getList().get(i);
                if (object instanceof ClockHotBookEntity) {
                    zipEntity.setClockHotBookEntity((ClockHotBookEntity) object);
                } else if (object instanceof BookReviewEntity) {
                    zipEntity.setBookReviewEntity((BookReviewEntity) object);
                } else if (object instanceof ClockRankEntity) {
                    zipEntity.setClockRankEntity((ClockRankEntity) object);
                } else if (object instanceof ClockSayEntity) {
                    zipEntity.setClockSayEntity((ClockSayEntity) object);
                }

                // An item of none of the four classes is still added, as a wrapper holding only
                // its type.
                contentList.add(zipEntity);
            }
        }


        // Rank results get no divider; every other tab gets the 1dp gap.
        updateItemDecoration(contentType != TYPE_RANK);
        // setListData from the base class receives the wrapped rows together with the page info.
        setListData(contentList, pageResult.getPageInfo());
    }


    /**
     * 更新列表样式
     */
    private void updateItemDecoration(boolean add) {
        // Adds a 1dp bottom gap to every row whose adapter position is above 0. The header at
        // position 0 gets none, and an unattached view reporting -1 gets none either.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.bottom = SizeUtils.dp2px(1);
                }
            }
        };

        // 移除item间距
        for (int i = 0; i < getRecyclerView().getItemDecorationCount(); i++) {
            // Earlier decorations are removed before the new one is added, so repeated page
            // results do not stack their gaps.
            getRecyclerView().removeItemDecorationAt(i);
        }


        if (add) {
            getRecyclerView().addItemDecoration(itemDecoration);
        }
    }


    /**
     * 切换正在打卡/已结束
     */
    private void updateStatusTabs(int status) {
        // Both buttons are reset to the unselected look first, then the chosen one is highlighted
        // and stored. An unknown status leaves both unselected and doingStatus unchanged.
        doingTv.setTextColor(getResources().getColor(R.color.colorTextLight));
        doingTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_e5e7e9_corners_3));
        finishTv.setTextColor(getResources().getColor(R.color.colorTextLight));
        finishTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_e5e7e9_corners_3));

        if (status == STATUS_DOING) {
            doingTv.setTextColor(getResources().getColor(R.color.colorTextDark));
            doingTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_ffffff_border_dddddd_corners_3));
            doingStatus = STATUS_DOING;

        } else if (status == STATUS_FINISHED) {
            finishTv.setTextColor(getResources().getColor(R.color.colorTextDark));
            finishTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_ffffff_border_dddddd_corners_3));
            doingStatus = STATUS_FINISHED;
        }

        // This refresh happens whatever tab is current, so a status tap while another tab is shown
        // reloads that tab's list.
        onRefresh();
    }

    /**
     * 切换热门/最新书评
     */
    private void updateReviewTabs(int style) {
        // Same pattern as updateStatusTabs: reset both buttons, highlight the chosen one, store
        // reviewStyle, then refresh.
        hotReviewTv.setTextColor(getResources().getColor(R.color.colorTextLight));
        hotReviewTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_e5e7e9_corners_3));
        newReviewTv.setTextColor(getResources().getColor(R.color.colorTextLight));
        newReviewTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_e5e7e9_corners_3));

        if (style == STYLE_HOT) {
            hotReviewTv.setTextColor(getResources().getColor(R.color.colorTextDark));
            hotReviewTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_ffffff_border_dddddd_corners_3));
            reviewStyle = STYLE_HOT;

        } else if (style == STYLE_NEW) {
            newReviewTv.setTextColor(getResources().getColor(R.color.colorTextDark));
            newReviewTv.setBackground(getResources().getDrawable(R.drawable.bg_solid_ffffff_border_dddddd_corners_3));
            reviewStyle = STYLE_NEW;
        }

        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops onEvent from calling onRefresh after the
        // header views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Runs on the main thread. Any GroupCircleDetailEvent, whatever its contents, reloads the
     * current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupCircleDetailEvent messageEvent) {
        // 收到操作相关事件，刷新列表
        onRefresh();
    }
}
