/*
 * Shows the current user's own lend requests as a paged list, under a header that holds the first
 * book awaiting receipt and a red-point badge. initView builds a DriftWishPresenter, and loadData
 * asks it for both lists; the presenter answers through showWaitReceive, showLendRequests and
 * reloadList. The EventBus registration in initView is paired with the unregister in
 * onDestroyView, so receive events only act while the view exists. The badge count is read from
 * AppCache on every resume and on flagged events.
 */
package com.jaldatia.module.driftbook;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookLogisticsAdapter;
import com.jaldatia.adapter.DriftBookWishAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;
import com.jaldatia.entity.DriftBookWishEntity;
import com.jaldatia.event.DriftBookWaitReceiveEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriftApplyReceiveFragment extends BaseFragment implements DriftWishContract.View2 {
    private ConstraintLayout headerLayout;
    private RecyclerView headerRecyclerView;
    private TextView redPointText;
    /**
     * Adapter for the header's inner list; showWaitReceive replaces its data wholesale.
     */
    private DriftBookLogisticsAdapter logisticsAdapter;
    private DriftWishContract.Presenter presenter;

    public static DriftApplyReceiveFragment newInstance() {
        Bundle args = new Bundle();
        DriftApplyReceiveFragment fragment = new DriftApplyReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View view) {
        // Header support is switched on first, then the fragment registers with EventBus. A second
        // register without the unregister in onDestroyView in between makes EventBus throw.
        setHeaderEnabled(true);
        EventBus.getDefault().register(this);
        presenter = new DriftWishPresenter(this);
        setAdapter(new DriftBookWishAdapter(R.layout.item_my_apply_receive_drift_book));
        // Must run after setAdapter, because initLogisticsHeader adds the header to getAdapter().
        initLogisticsHeader();
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The header takes adapter position 0 and the first request position 1, so only
                // rows from position 2 on get a 1 dp gap above them. A view with no position
                // yields -1 and gets no gap.
                int pos = parent.getChildAdapterPosition(view);
                if (pos > 1) {
                    outRect.top = SizeUtils.dp2px(1);
                }
            }
        });
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The confirm dialog cancels the tapped request only from the positive button; no
                // callback is attached to the negative one.
                DriftBookWishEntity wish = (DriftBookWishEntity) adapter.getData().get(position);
                new MaterialDialog.Builder(getHostActivity())
                        .content("确定取消申请吗")
                        .positiveText("确定")
                        .negativeText("取消")
                        .negativeColorRes(R.color.colorTextLight)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@androidx.annotation.NonNull MaterialDialog dialog, @androidx.annotation.NonNull DialogAction which) {
                                cancelLendRequest(wish);
                            }
                        }).show();
            }
        });
    }

    /**
     * 待收货图书 header
     */
    private void initLogisticsHeader() {
        // The view is inflated without a parent and handed to the adapter as its header. The
        // badge, the clickable area and the inner list are then looked up inside it.
        View headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_drift_book_receive_head, null);
        getAdapter().addHeaderView(headerView);
        redPointText = ButterKnife.findById(headerView, R.id.loginstics_red_point_tv);
        headerLayout = ButterKnife.findById(headerView, R.id.loginstics_cl);
        headerRecyclerView = ButterKnife.findById(headerView, R.id.loginstics_rv);
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        logisticsAdapter = new DriftBookLogisticsAdapter(R.layout.item_logistics_list, 1);
        headerRecyclerView.setAdapter(logisticsAdapter);
        // Tapping an awaiting book opens its logistics detail, keyed by driftId. Tapping the
        // header area instead opens the full logistics list with type 1.
        logisticsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DriftBookLogisticsEntity itemEntity = (DriftBookLogisticsEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("driftId", itemEntity.getDriftId());
                NavigationHelper.navigateWithBundle("/activity/LogisticsDetailActivity", bundle);
            }
        });

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                NavigationHelper.navigateWithBundle("/activity/LogisticsListActivity", bundle);
            }
        });
    }

    /**
     * Sends the request id to the presenter. After a successful cancel the presenter calls
     * reloadList, which refreshes this list.
     */
    private void cancelLendRequest(DriftBookWishEntity wish) {
        Map<String, String> params = new HashMap<>(16);
        params.put("id", wish.getId());
        presenter.cancelLendRequest(params);
    }

    /**
     * With no cached count, the badge keeps its current state. Otherwise the badge is visible only
     * for a count above zero: a count of 2 shows "2", while a count of 0 hides the badge even
     * though its text is still set.
     */
    private void refreshRedPoint() {
        DriftBookWaitHandleCountEntity waitHandleCount = AppCache.getDriftBookWaitHandleCount();
        if (waitHandleCount != null) {
            redPointText.setVisibility(waitHandleCount.getWaitRecvNum() > 0 ? View.VISIBLE : View.GONE);
            redPointText.setText(String.valueOf(waitHandleCount.getWaitRecvNum()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running this on every resume picks up a count that changed in AppCache while the
        // fragment was off screen.
        refreshRedPoint();
    }

    @Override
    protected void loadData() {
        // the header with books awaiting receipt is only loaded with the first page
        if (isFirstPage()) {
            // Asks for a single item (pageSize 1), which showWaitReceive then puts in place of the
            // header's old data.
            Map<String, String> params = new HashMap<>(16);
            params.put("pageNow", String.valueOf(getPageNow()));
            params.put("pageSize", String.valueOf(1));
            params.put("bookStatus", String.valueOf(3));
            presenter.loadWaitReceive(params);
        }
        // The main list loads on every page, using the current page number and page size with type
        // self. Its response flows through showLendRequests into the base pagination.
        Map<String, String> params = new HashMap<>(16);
        params.put("pageNow", String.valueOf(getPageNow()));
        params.put("pageSize", String.valueOf(getPageSize()));
        params.put("type", "self");
        presenter.loadLendRequests(params);
    }

    @Override
    public void showWaitReceive(PageResult pageResult) {
        logisticsAdapter.setNewData(pageResult.getList());
    }

    @Override
    public void showLendRequests(PageResult pageResult) {
        setPageData(pageResult.getList(), pageResult.getTotal());
    }

    @Override
    public void reloadList() {
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriftBookWaitReceiveEvent event) {
        // Delivered on the main thread, so views can be touched here. The badge is refreshed only
        // when the event asks for it; the list is refreshed every time.
        if (event.isRefreshBadge()) {
            refreshRedPoint();
        }
        refresh();
    }
}
