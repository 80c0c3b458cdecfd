/*
 * Shows the current user's clock history under two tabs in a list header: group clocks, filtered
 * by an in-progress or finished status, and personal clocks, filtered by a book title. Tab and
 * status taps update clockType and clockStatus and then call refreshData. loadData reads these
 * fields to choose the request parameters and the presenter method. showHistoryClocks reads
 * clockType again to decide whether to insert ring-theme header rows before paging. initView must
 * run initTabs before bindSearchClicks, because initTabs looks up the header views that
 * bindSearchClicks subscribes to.
 */
package com.jaldatia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.jaldatia.R;
import com.jaldatia.adapter.HistoryClockAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.HistoryClockContract;
import com.jaldatia.entity.HistoryClockEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.presenter.HistoryClockPresenter;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 类的介绍：打卡 历史打卡
 */
public class HistoryClockFragment extends BaseFragment implements HistoryClockContract.IView {

    /**
     * These are tab ids used inside this screen; loadData maps them to the reversed server values,
     * group to "2" and personal to "1".
     */
    public final static int TAB_GROUP_CLOCK = 1; //组内的打卡
    public final static int TAB_PERSONAL_CLOCK = 2; //个人的打卡

    /**
     * loadData maps these to the request status "0" for in progress and "4" for finished.
     */
    public final static int STATUS_DOING = 1; //进行中...
    public final static int STATUS_FINISHED = 2; //历史...

    /**
     * Starts on the group tab, matching handlePageSelected(0) in initTabs.
     */
    private int clockType = TAB_GROUP_CLOCK; //打卡类型
    /**
     * Only group-tab requests read this value; personal-tab requests ignore it.
     */
    private int clockStatus = STATUS_DOING; //打卡状态， STATUS_DOING 进行中  STATUS_FINISHED 历史

    /**
     * Visible only on the group tab; the personal tab hides it and shows inputSearchView instead.
     */
    private ConstraintLayout selectStatusLayout;

    private TextView inputSearchView;
    private TextView doingTextView;
    private TextView finishTextView;

    private MagicIndicator magicIndicator;

    /**
     * Sent as bookTitle, and only in personal-tab requests.
     */
    private String searchKeyword;

    private HistoryClockContract.Presenter presenter;

    /**
     * 创建实例
     *
     * @return 返回新实例
     */
    public static HistoryClockFragment newInstance() {
        Bundle args = new Bundle();
        HistoryClockFragment fragment = new HistoryClockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(android.view.View view) {
        // The adapter must exist before initTabs, which adds the header view to getAdapter().
        setAdapter(new HistoryClockAdapter());
        // the header holds this screen's controls, so it stays beside the empty view
        getAdapter().setHeaderAndEmpty(true);
        // This fills selectStatusLayout, inputSearchView, doingTextView, finishTextView and
        // magicIndicator from the header, which bindSearchClicks and the tab clicks rely on.
        initTabs();

        presenter = new HistoryClockPresenter(this);

        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 is the header added in initTabs, so the header gets no gap, while
                // every later row, section headers included, gets a 1dp bottom gap.
                int childPosition = parent.getChildAdapterPosition(view);
                int dividerHeight = SizeUtils.dp2px(1);
                if (childPosition > 0) {
                    outRect.bottom = dividerHeight;
                }
            }
        });

        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                HistoryClockEntity entity = (HistoryClockEntity) adapter.getData().get(position);
                // Rows of type 1 are the section headers built by insertGroupHeaders, so tapping
                // them does nothing; only clock rows open the list.
                if (entity.getItemType() == 2) { //击中打卡的Item
                    String isbn = entity.getBookIsbn();
                    String clockId = entity.getClockId();
                    openClockList(isbn, clockId);
                }
            }
        });

        bindSearchClicks();
    }

    /**
     * 打开打卡列表
     *
     * @param isbn  书的ISBN号
     * @param clockId 打卡ID
     */
    private void openClockList(String isbn, String clockId) {
        Bundle bundle = new Bundle();
        bundle.putString("clockId", clockId);
        bundle.putString("isbn", isbn);
        // Besides clockId and isbn, this passes the current user as creator, which the
        // openClockList in ReadClockFragment does not send.
        bundle.putString("creator", AppCache.getPersonId());
        NavigationHelper.navigateWithBundle("/activity/ClockListActivity", bundle);
    }

    /**
     * 绑定 状态切换 与 搜索 点击事件
     */
    @SuppressLint("CheckResult")
    private void bindSearchClicks() {
        // throttleFirst lets only the first click in each one-second window through, so rapid taps
        // do not start several reloads or navigations.
        RxView.clicks(doingTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        selectStatus(STATUS_DOING);
                    }
                });

        RxView.clicks(finishTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        selectStatus(STATUS_FINISHED);
                    }
                });

        RxView.clicks(inputSearchView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        NavigationHelper.navigate("/activity/SearchBookActivity");
                    }
                });
    }

    /**
     * 初始化 打卡类型 Tabs
     */
    private void initTabs() {
        // The header is inflated without a parent, and then attached as the adapter's header
        // rather than to the RecyclerView directly.
        android.view.View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_history_clock_head, null);
        getAdapter().addHeaderView(headerView);
        selectStatusLayout = headerView.findViewById(R.id.select_status_cl);
        inputSearchView = headerView.findViewById(R.id.input_search_tv);
        doingTextView =  headerView.findViewById(R.id.doing_tv);
        finishTextView =  headerView.findViewById(R.id.finish_tv);
        magicIndicator =  headerView.findViewById(R.id.magic_indicator);


        // Index 0 is the group tab and index 1 the personal tab; the click handler relies on this
        // order.
        final String[] tabTitles = {"组圈内的打卡", "个人的打卡"};
        final FragmentContainerHelper containerHelper = new FragmentContainerHelper();
        // Marks the first tab as selected at start, in step with the default clockType.
        containerHelper.handlePageSelected(0);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles across the full indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return ArrayUtils.isNotEmpty(tabTitles) ? tabTitles.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextLight));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // Index 0 shows the status row and hides search; index 1 does the reverse.
                        // clockStatus keeps its previous value when switching tabs.
                        containerHelper.handlePageSelected(index);
                        if (index == 0) {
                            clockType = TAB_GROUP_CLOCK;
                            selectStatusLayout.setVisibility(android.view.View.VISIBLE);
                            inputSearchView.setVisibility(android.view.View.GONE);
                        } else if (index == 1) {
                            clockType = TAB_PERSONAL_CLOCK;
                            selectStatusLayout.setVisibility(android.view.View.GONE);
                            inputSearchView.setVisibility(android.view.View.VISIBLE);
                        }
                        // clockType is set before this reload, so loadData and showHistoryClocks
                        // both follow the new tab.
                        refreshData();
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With no indicator, only the title color marks the selected tab.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        containerHelper.attachMagicIndicator(magicIndicator);
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>(16);
        Map<String, String> bizParams = new HashMap<>(16);

        // Both tabs send the current user's person id inside the JSON parameters.
        bizParams.put("personId", AppCache.getPersonId());

        if (clockType == TAB_GROUP_CLOCK) {
            bizParams.put("clockType", "2"); //2 组内的打卡

            if (clockStatus == STATUS_DOING) {
                bizParams.put("status", "0");
            } else if (clockStatus == STATUS_FINISHED) {
                bizParams.put("status", "4"); //4 已结束
            }

            // The group tab always asks for page 1 with 1000 rows and ignores the inherited paging
            // state, so all rows arrive in one response and headers can be grouped across all of
            // them.
            params.put("pageNow", "1");
            params.put("pageSize", "1000"); //默认取1000条，不分页
            // bizParams is serialized to a JSON object string and sent under the key bizParms,
            // spelled as it stands.
            params.put("bizParms", JSON.toJSONString(bizParams));
            presenter.loadRingthemeClocks(params);

        } else if (clockType == TAB_PERSONAL_CLOCK) {
            bizParams.put("clockType", "1"); //1=个人打卡

            // fastjson leaves null map values out by default, so a null keyword sends no bookTitle
            // field.
            bizParams.put("bookTitle", searchKeyword);
            // Unlike the group tab, the personal tab uses the inherited page number and page size.
            params.put("pageNow", getPageNow() + "");
            params.put("pageSize", getPageSize() + "");
            params.put("bizParms", JSON.toJSONString(bizParams));
            presenter.loadPersonalClocks(params);
        }

    }

    @Override
    public void showHistoryClocks(PageResult data) {
        List<HistoryClockEntity> list = data.getList();

        if (clockType == TAB_GROUP_CLOCK) {
            // insertGroupHeaders returns null for an empty result, and that null is passed to
            // setPageData as is.
            setPageData(insertGroupHeaders(list), data.isHasMore());
        } else if (clockType == TAB_PERSONAL_CLOCK) {
            setPageData(list, data.isHasMore());
        }
    }

    /**
     * ※添加组头※
     *
     * @param list 原始数据
     */
    private List<HistoryClockEntity> insertGroupHeaders(List<HistoryClockEntity> list) {
        // Returns null, not an empty list, when CollectionUtils.isEmpty reports no items. Items with the
        // same ringthemeId must be adjacent to share one header; a repeat after a different id
        // gets a second header.
        List<HistoryClockEntity> newList = null;
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            newList = new ArrayList<>();
        }
        // Example: ringthemeIds A, A, B, A become header A, A, A, header B, B, header A, A.
        int originLength = list.size();


        for (int i = 0; i < originLength; i++) {
            HistoryClockEntity item = list.get(i);

            // newList is empty only on the first pass, because each pass adds at least one item;
            // so the else branch runs once, for the first item.
            if (CollectionUtils.isNotEmpty(newList)) { //list不为空
                // 在数据的每个分类增加一个分类头（核心代码）
                if (!item.getRingthemeId().equals(newList.get(newList.size() - 1).getRingthemeId())) {
                    // A header row has item type 1 and carries the theme name and id. Comparisons
                    // then read the last clock item, whose id equals that of its header.
                    newList.add(new HistoryClockEntity()
                            .setItemType(1)
                            .setRingthemeTheme(item.getRingthemeTheme())
                            .setRingthemeId(item.getRingthemeId()));
                }
                newList.add(item);
            } else { //list为空集
                newList.add(new HistoryClockEntity()
                        .setItemType(1)
                        .setRingthemeTheme(item.getRingthemeTheme())
                        .setRingthemeId(item.getRingthemeId()));
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * 切换打卡状态
     *
     * @param status 打卡状态（STATUS_DOING 进行中、STATUS_FINISHED 历史）
     */
    private void selectStatus(int status) {
        // Both buttons are first reset to the unselected style, and then only the chosen one is
        // restyled. Any other status value leaves both unselected and keeps clockStatus, yet the
        // list still refreshes.
        doingTextView.setTextColor(getResources().getColor(R.color.colorTextLight));
        doingTextView.setBackground(getResources().getDrawable(R.drawable.bg_solid_e5e7e9_corners_3));
        finishTextView.setTextColor(getResources().getColor(R.color.colorTextLight));
        finishTextView.setBackground(getResources().getDrawable(R.drawable.bg_solid_e5e7e9_corners_3));
        if (status == STATUS_DOING) {
            doingTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
            doingTextView.setBackground(getResources().getDrawable(R.drawable.bg_solid_ffffff_border_dddddd_corners_3));
            clockStatus = STATUS_DOING;
        } else if (status == STATUS_FINISHED) {
            finishTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
            finishTextView.setBackground(getResources().getDrawable(R.drawable.bg_solid_ffffff_border_dddddd_corners_3));
            clockStatus = STATUS_FINISHED;
        }
        // The list reloads even when the already selected status is tapped again.
        refreshData();
    }
}
