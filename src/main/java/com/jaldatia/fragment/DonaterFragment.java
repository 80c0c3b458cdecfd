/*
 * Shows the paged list of donors for one book review. The review id is read from the host
 * activity's intent in initView, since newInstance puts nothing in the arguments. Each loadData
 * sends that id with the page counters to the presenter, and the page it returns through
 * showDonaters goes to the base class.
 */
package com.jaldatia.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.jaldatia.R;
import com.jaldatia.adapter.DonaterAdapter;
import com.jaldatia.lib.base.BaseListFragment;
import com.jaldatia.contract.DonaterContract;
import com.jaldatia.entity.DonaterEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.presenter.DonaterPresenter;

import java.util.HashMap;
import java.util.Map;

public class DonaterFragment extends BaseListFragment<DonaterEntity> implements DonaterContract.View2 {

    private DonaterContract.Presenter presenter;
    /**
     * 书评编号
     */
    private String bookReviewId;

    public static DonaterFragment newInstance() {

        Bundle args = new Bundle();

        DonaterFragment fragment = new DonaterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        presenter = new DonaterPresenter(this);
        Intent intent = getHostActivity().getIntent();
        // If the host activity's intent lacks "bookReviewId", the field stays null and every
        // request carries a null id.
        bookReviewId = intent.getStringExtra("bookReviewId");
        setListAdapter(new DonaterAdapter(R.layout.item_donate_list));
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = SizeUtils.dp2px(1);
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<String, String>(16);
        // The id is fixed when initView runs; only pageNow and pageSize change between requests.
        map.put("bookReviewId", bookReviewId);
        map.put("pageNow", "" + getPageNow());
        map.put("pageSize", "" + getPageSize());
        presenter.loadDonaters(map);
    }

    @Override
    public void showDonaters(PageResult pageList) {
        // The total count lets the base class decide whether more pages can be loaded.
        showPageData(pageList.getList(), pageList.getTotalCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pull_to_refresh_and_load_more;
    }
}
