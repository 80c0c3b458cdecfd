/*
 * Shows one drift book list in a three-column grid. The list is chosen by the type argument, which
 * newInstance stores and onCreate reads back. initView shows the loading state and creates a
 * DriftBookListPresenter; loadData requests a page with that type, and showDriftList hands the
 * page to the base pagination and hides loading. Tapping a book opens its info screen by ISBN.
 */
package com.jaldatia.module.driftbook;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookInfoAdapter3;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.BannerEntity;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriftBookListFragment extends BaseFragment implements DriftBookContract.View2 {
    private static final String KEY_TYPE = "TYPE";

    private DriftBookContract.Presenter presenter;
    private int type;

    public static DriftBookListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        DriftBookListFragment fragment = new DriftBookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, type stays 0, which the presenter maps to the hot list.
            type = args.getInt(KEY_TYPE);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getHostActivity(), 3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View view) {
        showLoading();
        presenter = new DriftBookListPresenter(this);
        setAdapter(new DriftBookInfoAdapter3(R.layout.item_drift_book_info_list));
        int edge = SizeUtils.dp2px(8);
        // The 8 dp side padding plus each cell's 8 dp side offset gives 16 dp at the outer edges.
        // That matches the gap between neighbouring cells, which is 8 + 8 = 16 dp.
        getRecyclerView().setPadding(edge, 0, edge, 0);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int margin = SizeUtils.dp2px(16);
                // only the first grid row gets a top margin
                if (pos < 3) {
                    outRect.top = margin;
                }
                // Each side gets half the margin, so two adjacent cells add up to one full margin.
                // Every cell also gets a full margin below.
                outRect.left = outRect.right = margin / 2;
                outRect.bottom = margin;
            }
        });
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the book's ISBN is passed to the info screen, under the key isbn.
                DriftBookInfoEntity bookInfo = (DriftBookInfoEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("isbn", bookInfo.getBookIsbn());
                NavigationHelper.navigateWithBundle("/activity/DriftBookInfoActivity", bundle);
            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>(16);
        params.put("pageNow", String.valueOf(getPageNow()));
        params.put("pageSize", String.valueOf(getPageSize()));
        params.put("bizParms", "");
        // type is passed on so the presenter can pick the endpoint; the presenter echoes it back
        // as listTag, which showDriftList does not use.
        presenter.loadDriftList(params, type);
    }

    @Override
    public void showDriftList(PageResult response, int listTag) {
        setPageData(response.getList(), response.getTotal());
        // Loading is hidden only after the page has been handed over. On failure the presenter
        // hides it instead.
        hideLoading();
    }

    @Override
    public void showBanners(List<BannerEntity> banners) {

    }
}
