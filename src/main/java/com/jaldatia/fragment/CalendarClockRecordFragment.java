/*
 * Shows the clock-in diary entries for one day as a padded card list. The day comes from the
 * fragment arguments, is wrapped as createTime inside a JSON bizParms, and is sent with the page
 * counters to the presenter. A loading indicator starts in initView and stops only when
 * showClockRecords receives a page. Tapping an entry opens the clock list screen for that entry's
 * clock id and book ISBN, with the current user as creator.
 */
package com.jaldatia.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.CalendarRecordAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.ClockRecordContract;
import com.jaldatia.entity.CalendarClockRecordEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.presenter.ClockRecordPresenter;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:日历打卡日记块
 */
public class CalendarClockRecordFragment extends BaseFragment
        implements ClockRecordContract.View2 {
    /**
     * Bundle key shared by newInstance, which writes the day, and initView, which reads it back.
     */
    private static final String CLOCK_TIME_KEY = "CLOCK_TIME";

    private ClockRecordContract.Presenter presenter;
    /**
     * 打卡日期
     */
    private String clockTime;

    /**
     * clockTime is the day whose entries are listed; it is passed through unchanged as the
     * createTime filter.
     */
    public static CalendarClockRecordFragment newInstance(String clockTime) {

        Bundle args = new Bundle();
        args.putString(CLOCK_TIME_KEY, clockTime);
        CalendarClockRecordFragment fragment = new CalendarClockRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Paired with hideLoading in showClockRecords, so the indicator stays up until a page
        // arrives.
        showLoading();
        Bundle bundle = getArguments();
        // With no arguments clockTime stays null, and loadData then puts a null createTime into
        // bizParms.
        if (bundle != null) {
            clockTime = bundle.getString(CLOCK_TIME_KEY);
        }
        presenter = new ClockRecordPresenter(this);
        setListAdapter(new CalendarRecordAdapter(R.layout.item_calendar_clock_record));
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every card gets 10dp on its left, right and top; only the last card also gets
                // 10dp below. With 3 items, position 2 matches 3 - 1 and gets the bottom space.
                int itemPosition = parent.getChildAdapterPosition(view);
                int space = SizeUtils.dp2px(10);
                outRect.left = space;
                outRect.right = space;
                outRect.top = space;
                if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = space;
                }
            }
        });

        //事件处理
        getListAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CalendarClockRecordEntity item =
                        (CalendarClockRecordEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("clockId", item.getClockId());
                bundle.putString("isbn", item.getBookIsbn());
                // The creator is taken from AppCache, not from the tapped entry.
                bundle.putString("creator", AppCache.getPersonId2());
                NavigationHelper.navigateWithBundle("/activity/ClockListActivity", bundle);
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> bizParmsMap = new HashMap<String, String>(16);
        bizParmsMap.put("createTime", clockTime);

        Map<String, String> map = new HashMap<String, String>(16);
        // The day filter is nested as a JSON string under bizParms, while paging stays as
        // top-level keys.
        map.put("bizParms", JSON.toJSONString(bizParmsMap));
        map.put("pageSize", String.valueOf(getPageSize()));
        map.put("pageNow", String.valueOf(getPageNow()));
        presenter.fetchClockByDay(map);
    }

    @Override
    public void showClockRecords(PageResult pageList) {
        showPageData(pageList.getList(), pageList.getTotalCount());
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }
}
