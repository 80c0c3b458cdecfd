/*
 * Shows group-circle results for a search keyword that arrives as an EventBus
 * SearchGroupCircleClockEvent. onEvent stores the keyword in searchContent and requests a refresh.
 * loadData sends the keyword, page size and page number to the presenter, which calls back
 * showGroupCircleClocks with a PageResult. That result goes to setPageData and clears the loading
 * state. Tapping a row opens the group-circle detail screen for that row's id. The EventBus
 * registration made in initView is undone in onDestroyView.
 */
package com.jaldatia.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.GroupCircleDetailAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.contract.GroupCircleDetailContract;
import com.jaldatia.entity.GroupCircleDetailEntity;
import com.jaldatia.event.SearchGroupCircleClockEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.presenter.GroupCircleDetailPresenter;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类的介绍：搜索组圈打卡列表 Fragment
 */
public class GroupCircleClockFragment extends BaseFragment implements GroupCircleDetailContract.IView {

    /**
     * Until a search event arrives, loadData sends this starting value as the query.
     */
    private String searchContent = "";
    private GroupCircleDetailContract.Presenter presenter;

    /**
     * 创建实例
     *
     * @return 返回新实例
     */
    public static GroupCircleClockFragment newInstance() {
        Bundle args = new Bundle();
        GroupCircleClockFragment fragment = new GroupCircleClockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View view) {
        showLoading();
        // The presenter receives this fragment as its view, so it can call showGroupCircleClocks
        // back with results.
        presenter = new GroupCircleDetailPresenter(this);
        // Registering makes onEvent receive SearchGroupCircleClockEvent on the main thread;
        // onDestroyView unregisters, so each registration here is paired with one removal.
        EventBus.getDefault().register(this);
        setAdapter(new GroupCircleDetailAdapter(R.layout.item_group_circle));
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, the first included, gets a 1dp bottom gap; dp2px converts the dp
                // value to pixels for the screen's density.
                int dividerHeight = SizeUtils.dp2px(1);
                outRect.bottom = dividerHeight;
            }
        });

        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every item in the adapter data is a GroupCircleDetailEntity, as
                // supplied through setPageData.
                GroupCircleDetailEntity item = (GroupCircleDetailEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("groupCircleId", item.getId());
                NavigationHelper.navigateWithBundle("/activity/GroupCircleDetailActivity", bundle);
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>(16);
        params.put("query", searchContent); //关键字
        params.put("pageSize", getPageSize() + "");
        params.put("pageNow", getPageNow() + "");
        presenter.loadGroupCircleDetail(params);
    }

    @Override
    public void showGroupCircleClocks(PageResult data) {
        // The loading state shown in initView and onEvent is cleared only here, once a page of
        // results has arrived.
        setPageData(data.getList(), data.isHasMore());
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchGroupCircleClockEvent event) {
        showLoading();
        // The keyword is stored before refreshData, so the reload builds its query from the new
        // search text.
        searchContent = event.getSearchContent();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // The subscriber is removed before the view is torn down, so no later event reaches a
        // fragment without a view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
