/*
 * Lists borrowing requests for drift books in a paged RecyclerView. initView creates a
 * WishPresenter bound to this fragment and sets up the adapter. loadData builds the query from the
 * current page and page size and asks the presenter to load. The presenter calls back
 * showLendRequests, which hands the list and total to the base class paging. An option button on
 * each row opens a two-choice dialog.
 */
package com.jaldatia.module.driftbook;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookWishAdapter2;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.lib.net.PageResult;

import java.util.HashMap;

/**
 * 求借阅
 *
 */

public class DriftBookWishFragment extends BaseFragment implements DriftRequestContract.View2 {

    private DriftRequestContract.Presenter presenter;

    /**
     * 初始化参数
     *
     * @return Instance
     */
    public static DriftBookWishFragment newInstance() {
        Bundle args = new Bundle();
        DriftBookWishFragment fragment = new DriftBookWishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View root) {
        // loadData dereferences presenter, so it relies on initView having run before any load.
        presenter = new WishPresenter(this);
        setAdapter(new DriftBookWishAdapter2(R.layout.item_drift_book_wish));
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except adapter position 0 gets a 1dp top offset, which leaves a thin
                // gap between rows and none above the first.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = SizeUtils.dp2px(1);
                }
            }
        });
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the opt_tv child is handled; clicks on other child views fall through the
                // switch.
                switch (view.getId()) {
                    case R.id.opt_tv:
                        // Choosing either item, agree or refuse, only shows that item's text as a
                        // message.
                        new MaterialDialog.Builder(getHostActivity()).items(new String[]{"同意", "拒绝"}).itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                showMessage(String.valueOf(text));
                            }
                        }).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        HashMap<String, String> params = new HashMap<>(16);
        // The request type is fixed to "other", and the paging values come from the base
        // fragment's current state.
        params.put("type", "other");
        params.put("pageNow", String.valueOf(getPageNow()));
        params.put("pageSize", String.valueOf(getPageSize()));
        presenter.loadLendRequests(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    public void showLendRequests(PageResult request) {
        setPageData(request.getList(),request.getTotal());
    }

}
