/*
 * Drives the main clock screen. A list header holds a four-column grid of group circles, a
 * latest-clock card, search and navigation entries, and two tabs for hot books and latest clocks.
 * On the first page, loadData requests the circle menu and the latest clock. On every page it also
 * requests the selected tab's list. The presenter answers through showMenu, showLatestClock and
 * showClockList. showClockList wraps each result in a ReadClockZipEntity, and the row click
 * decides where to go by which wrapped entity is set. A ReadClockEvent from EventBus triggers a
 * refresh, and the registration made in initView is undone in onDestroyView.
 */
package com.jaldatia.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.GroupCircleMenuAdapter;
import com.jaldatia.adapter.ReadClockMultiAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.GroupCircleMenuContract;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.entity.ClockRecordEntity;
import com.jaldatia.entity.GroupCircleMenuEntity;
import com.jaldatia.entity.HistoryClockEntity;
import com.jaldatia.entity.ReadClockEvent;
import com.jaldatia.entity.ReadClockZipEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.presenter.ClockPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 类的介绍：打卡
 */
public class ReadClockFragment extends BaseFragment implements GroupCircleMenuContract.IView {

    /**
     * These ids are also stored as the type of each ReadClockZipEntity in showClockList.
     */
    public final static int TAB_HOT_BOOKS = 1; //热门图书
    public final static int TAB_LATEST_CLOCKS = 2; //最新打卡

    /**
     * Drives the four-column circle grid in the header; showMenu replaces its data.
     */
    private GroupCircleMenuAdapter groupCircleAdapter;

    /**
     * Hidden whenever showLatestClock receives no data or an empty list.
     */
    private LinearLayout historyClockLayout;
    private ImageView bookPicView;
    private MagicIndicator magicIndicator;
    private TextView bookNameView;
    private TextView bookAuthorView;
    private TextView groupCircleView; //组圈
    private TextView clockNumView;
    /**
     * Its click target is replaced on each showLatestClock that has data.
     */
    private ConstraintLayout readClockItemLayout;

    /**
     * Read when showClockList wraps results, so it follows the tab selected at that moment.
     */
    private int tabType = TAB_HOT_BOOKS; //打卡类型，1 热门图书 2 最新打卡
    private GroupCircleMenuContract.Presenter presenter;

    /**
     * 创建实例
     *
     * @return 返回新实例
     */
    public static ReadClockFragment newInstance() {
        Bundle args = new Bundle();
        ReadClockFragment fragment = new ReadClockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View view) {
        // The loading state stays until showMenu or showClockList calls hideLoading.
        showLoading();
        EventBus.getDefault().register(this);
        presenter = new ClockPresenter(this);
        // The adapter must exist before initHeader, which adds the header view to it.
        setAdapter(new ReadClockMultiAdapter());
        // the header holds this screen's controls, so it stays beside the empty view
        getAdapter().setHeaderAndEmpty(true);
        initHeader();

        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Position 0 is the header, so only the rows after it get the 1dp bottom gap.
                int childPosition = parent.getChildAdapterPosition(view);

                int dividerHeight = SizeUtils.dp2px(1);
                if (childPosition > 0) {
                    outRect.bottom = dividerHeight;
                }
            }
        });

        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadClockZipEntity item = (ReadClockZipEntity) adapter.getData().get(position);
                // Which wrapped entity is read depends on which one is set. showClockList
                // fills clockHotBook or clockRecord from each row's runtime type.
                if (item.getClockHotBook() != null) {
                    ClockHotBookEntity clockHotBook = item.getClockHotBook();
                    openClockList(clockHotBook.getBookIsbn(), clockHotBook.getClockId());
                    // Appending an empty string turns a null value into "null", so Log.e never
                    // receives a null message.
                    Log.e("isbnRead",clockHotBook.getBookIsbn()+"");
                    Log.e("getclockIdRead",clockHotBook.getClockId()+"");

                } else if (item.getClockRecord() != null) {
                    ClockRecordEntity clockRecord = item.getClockRecord();
                    Bundle bundle = new Bundle();
                    // Clock records open the detail screen by detailId, while hot-book rows open
                    // the clock list.
                    bundle.putString("detailId", clockRecord.getDetailId());
                    NavigationHelper.navigateWithBundle("/activity/ClockDetailActivity", bundle);
                }
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        // Inflated without a parent, then attached as the adapter's header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_read_clock_head, null);
        getAdapter().addHeaderView(headerView);
        historyClockLayout = headerView.findViewById(R.id.history_clock_ll);
        bookPicView = headerView.findViewById(R.id.book_pic_iv);
        magicIndicator = headerView.findViewById(R.id.magic_indicator);
        bookNameView = headerView.findViewById(R.id.book_name_tv);
        bookAuthorView = headerView.findViewById(R.id.book_author_tv);
        groupCircleView = headerView.findViewById(R.id.group_circle_tv);
        clockNumView = headerView.findViewById(R.id.clock_num_tv);
        readClockItemLayout = headerView.findViewById(R.id.read_clock_item_cl);

        RecyclerView recyclerView = headerView.findViewById(R.id.group_circle_menu_rv);
        // Four columns match the count of 4 circles requested in loadData, so one full response
        // fills a single grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // The grid's size does not depend on its adapter contents, so data changes need no
        // relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        groupCircleAdapter = new GroupCircleMenuAdapter(R.layout.item_group_circle_menu);
        recyclerView.setAdapter(groupCircleAdapter);
        groupCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupCircleMenuEntity item = (GroupCircleMenuEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The circle's ringthemeId is passed under the key groupCircleId that the detail
                // screen reads.
                bundle.putString("groupCircleId", item.getRingthemeId());
                NavigationHelper.navigateWithBundle("/activity/GroupCircleDetailActivity", bundle);
            }
        });

        initTabs();

        View searchView = headerView.findViewById(R.id.input_search_tv);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigate("/activity/SearchBookActivity");
            }
        });

        View searchGroupCircleClock = headerView.findViewById(R.id.more_group_circle_clock_tv);
        searchGroupCircleClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigate("/activity/SearchGroupCircleClockActivity");
            }
        });

        View historyClockView = headerView.findViewById(R.id.history_clock_more_tv);
        historyClockView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                NavigationHelper.navigate("/activity/HistoryClockActivity");
            }
        });
    }

    /**
     * 初始化 打卡类型 Tabs
     */
    private void initTabs() {
        final String[] tabTitles = {"热门图书", "最新打卡"};
        final FragmentContainerHelper containerHelper = new FragmentContainerHelper();
        // Marks the first tab as selected at start, matching the default tabType.
        containerHelper.handlePageSelected(0);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return ArrayUtils.isNotEmpty(tabTitles) ? tabTitles.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextLight));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextDark));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        containerHelper.handlePageSelected(index);
                        if (index == 0) {
                            tabType = TAB_HOT_BOOKS;
                        } else if (index == 1) {
                            tabType = TAB_LATEST_CLOCKS;
                        }
                        // tabType is set before the reload so loadData picks the matching request.
                        // The loading state is cleared by showClockList.
                        showLoading();
                        refreshData();
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a 2dp rounded line as wide as the title text. It accelerates at
                // the start of a move and decelerates at the end.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(SizeUtils.dp2px(2f));
                indicator.setRoundRadius(SizeUtils.dp2px(2f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        containerHelper.attachMagicIndicator(magicIndicator);
    }

    @Override
    protected void loadData() {
        // The circle menu (4 entries) and the latest clock are fetched only on the first page, so
        // loading more rows does not refetch the header.
        if (isFirstPage()) {
            Map<String, String> params = new HashMap<>(16);
            params.put("count", "4");
            presenter.loadRingthemes(params);
        }

        if (isFirstPage()) {
            // The latest-clock request takes no parameters.
            presenter.loadLatestClock(null);
        }

        Map<String, String> params = new HashMap<>(16);
        params.put("pageNow", getPageNow() + "");
        params.put("pageSize", getPageSize() + "");

        // Any tabType other than these two sends no list request.
        if (tabType == TAB_HOT_BOOKS) {
            presenter.loadHotClocks(params);
        } else if (tabType == TAB_LATEST_CLOCKS) {
            presenter.loadClockDetail(params);
        }
    }

    @Override
    public void showMenu(List<GroupCircleMenuEntity> data) {
        // hideLoading is also called here, so whichever of this and showClockList arrives first
        // clears the loading state; showLatestClock does not clear it.
        groupCircleAdapter.setNewData(data);
        hideLoading();
    }

    @Override
    public void showLatestClock(PageResult data) {
        // A null result and an empty list both hide the card and skip the rest.
        if (data == null || !CollectionUtils.isNotEmpty(data.getList())) {
            historyClockLayout.setVisibility(View.GONE);
            return;
        } else {
            historyClockLayout.setVisibility(View.VISIBLE);
        }

        // Only the first entry is shown, read as a HistoryClockEntity.
        final HistoryClockEntity item = (HistoryClockEntity) data.getList().get(0);

        // Each field is written only when its value is non-empty, so an empty value leaves the
        // text or image from an earlier load in place.
        if (StringUtils2.isNotEmpty(item.getBookThumbnailPath())) {
            ImageLoader2.load(getHostContext(), bookPicView, item.getBookThumbnailPath());
        }

        if (StringUtils2.isNotEmpty(item.getBookTitle())) {
            bookNameView.setText(item.getBookTitle());
        }

        if (StringUtils2.isNotEmpty(item.getBookAuthors())) {
            bookAuthorView.setText(item.getBookAuthors());
        }

        if (StringUtils2.isNotEmpty(item.getRingthemeTheme())) {
            groupCircleView.setText(item.getRingthemeTheme());
        }

        if (StringUtils2.isNotEmpty(item.getClockPersonCnt())) {
            clockNumView.setText(item.getClockPersonCnt());
        }

        // The listener is reset on every load, so it always opens the clock of the item most
        // recently shown.
        readClockItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                openClockList(item.getBookIsbn(), item.getClockId());
            }
        });
    }

    /**
     * 打开打卡列表
     *
     * @param isbn 书的ISBN号
     */
    private void openClockList(String isbn, String clockId) {
        // Only clockId and isbn are sent here, with no creator.
        Bundle bundle = new Bundle();
        bundle.putString("clockId", clockId);
        bundle.putString("isbn", isbn);

        NavigationHelper.navigateWithBundle("/activity/ClockListActivity", bundle);
    }

    @Override
    public void showClockList(PageResult data) {
        List<ReadClockZipEntity> list = new ArrayList<>();
        // An empty result still reaches setPageData, as an empty list along with the hasMore flag.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            for (int i = 0; i < data.getList().size(); i++) {
                ReadClockZipEntity item = new ReadClockZipEntity();
                item.setType(tabType);
                Object object = data.getList().get(i);
                // Objects of any other type give a wrapper with neither entity set, so clicking
                // that row does nothing.
                if (object instanceof ClockHotBookEntity) {
                    item.setClockHotBook((ClockHotBookEntity) object);
                } else if (object instanceof ClockRecordEntity) {
                    item.setClockRecord((ClockRecordEntity) object);
                }

                list.add(item);
            }
        }
        setPageData(list, data.isHasMore());
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before teardown keeps later ReadClockEvents from reaching a fragment
        // without a view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReadClockEvent event) {
        // Any ReadClockEvent reloads the list regardless of its contents.
        refreshData();
    }
}
