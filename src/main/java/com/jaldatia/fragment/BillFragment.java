/*
 * Shows a paged bill list that can be filtered by a bill type that arrives over EventBus. initView
 * creates the presenter, registers for events, and installs the adapter with a 1dp gap under each
 * row. loadData builds a request from the base class's page counters and the current filter, then
 * hands it to the presenter, whose result comes back through showList. A BillEvent stores the new
 * type before calling refresh, so any load that follows carries the new filter. The EventBus
 * registration in initView is paired with the unregister in onDestroyView.
 */
package com.jaldatia.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.jaldatia.R;
import com.jaldatia.adapter.BillAdapter;
import com.jaldatia.lib.base.BaseListFragment;
import com.jaldatia.contract.BookListContract;
import com.jaldatia.entity.BillEntity;
import com.jaldatia.event.BillEvent;
import com.jaldatia.presenter.BillPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillFragment extends BaseListFragment<BillEntity>
        implements BookListContract.View2 {
    /**
     * Created in initView, so loadData must not run before initView or this is still null.
     */
    private BookListContract.Callback presenter;

    /**
     * 账单筛选类型，0 表示不按 flow 筛选
     */
    private int billType = 0;

    public static BillFragment newInstance() {

        Bundle args = new Bundle();
        BillFragment fragment = new BillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        presenter = new BillPresenter(this);
        // Must be undone in onDestroyView, or the bus keeps delivering BillEvents to a fragment
        // whose view is gone.
        EventBus.getDefault().register(this);
        setListAdapter(new BillAdapter(R.layout.item_bill));
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = SizeUtils.dp2px(1);
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>(16);
        map.put("pageNow", "" + getPageNow());
        map.put("pageSize", "" + getPageSize());
        // Type 0 sends no bizParms at all, so the list is not filtered by flow.
        if (billType != 0) {
            Map<String, String> bizParmsMap = new HashMap<String, String>(16);
            // The flow value is the type shifted down by one: type 1 sends flow "0" and type 2
            // sends flow "1".
            bizParmsMap.put("flow", String.valueOf(billType - 1));
            map.put("bizParms", JSON.toJSONString(bizParmsMap));
        }
        presenter.onResult(map);
    }

    @Override
    public void showList(List dataList, int totalCount) {
        showPageData(dataList, totalCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 切换账单类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(BillEvent event) {
        billType = event.getType();
        // billType is set first so that the reload started here builds its request with the new
        // filter.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pull_to_refresh_and_load_more;
    }
}
