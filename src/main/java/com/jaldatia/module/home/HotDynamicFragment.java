/*
 * Shows the full paged list of hot items. loadData builds page parameters with module 0 and
 * homeShow false, and DynamicPresenter fetches them. showNoteList then passes the page to
 * BaseFragment and ends the refresh. Clicking a module 0 item opens the ring comment screen.
 */
package com.jaldatia.module.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.MainListAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.MainListEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

public class HotDynamicFragment extends BaseFragment implements DynamicContract.View2 {

    private DynamicContract.Presenter presenter;

    public static HotDynamicFragment newInstance() {
        Bundle args = new Bundle();
        HotDynamicFragment fragment = new HotDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View v) {
        presenter = new DynamicPresenter(this);
        setAdapter(new MainListAdapter(R.layout.item_hot_dynamic));
        // Adds a 1dp gap above every item except the one at position 0, which acts as a divider
        // between rows.
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spacing = SizeUtils.dp2px(1);
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = spacing;
                }
            }
        });
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainListEntity listEntity = (MainListEntity) adapter.getData().get(position);
                // Only module 0 has a destination here. Items of any other module ignore clicks.
                int type = Integer.valueOf(listEntity.getModule());
                Bundle bundle = new Bundle();
                switch (type) {
                    case 0:
                        bundle.putString("noteId", listEntity.getId());
                        NavigationHelper.navigateWithBundle("/activity/RingCommentActivity", bundle);
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> bizParams = new HashMap<>();
        params.put("pageNow", String.valueOf(getPageNow()));
        params.put("pageSize", String.valueOf(getPageSize()));
        // homeShow false sets this list apart from the home header's query, which sends true with
        // a page size of 2.
        bizParams.put("homeShow", "false");
        bizParams.put("module", "0");
        params.put("bizParms", JSON.toJSONString(bizParams));
        presenter.loadNotes(params);
    }

    @Override
    public void showNoteList(PageResult pageResult) {
        setPageData(pageResult.getList(), pageResult.getTotal());
        // Called only on success, after the data is set. Failures go to showError through the
        // presenter and never reach this call.
        finishRefresh();
    }
}
