/*
 * A paged tab for books the user lends out. The main list shows incoming lend requests, and each
 * one can be agreed after a confirmation dialog. A header holds a single waiting-to-send logistics
 * entry and a horizontal strip of books that can continue drifting. loadData asks the presenter
 * for these lists, and the presenter answers through showWaitSend, showContinueDrift and
 * showLendRequests. An agreed request comes back through reloadList, which posts a MainEvent,
 * redraws the red-point badges from AppCache and refreshes everything. The fragment is registered
 * on EventBus from initView until onDestroyView so that DriftBookWaitSendEvent can trigger a
 * refresh.
 */
package com.jaldatia.module.driftbook;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookLogisticsAdapter;
import com.jaldatia.adapter.DriftBookStatusAdapter;
import com.jaldatia.adapter.DriftBookWishAdapter2;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.DriftBookInfoEntity;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.entity.DriftBookWaitHandleCountEntity;
import com.jaldatia.entity.DriftBookWishEntity;
import com.jaldatia.event.DriftBookWaitSendEvent;
import com.jaldatia.event.MainEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriftBookSendFragment extends BaseFragment implements DriftStatusContract.View2 {
    /**
     * Filled by the generated view binder, not in initView; the header strip background relies on
     * it.
     */
    @BindColor(R.color.colorWhite)
    int colorWhite;
    /**
     * Created in initView. It runs every load and save request, and its results return through the
     * View2 callbacks below.
     */
    private DriftStatusContract.Presenter presenter;
    private DriftBookLogisticsAdapter logisticsAdapter;
    private DriftBookStatusAdapter waitReceiveAdapter;
    private RecyclerView logisticsRv, waitReceiveRv;
    private TextView logisticsRedPoint, wishRedPoint;
    private ConstraintLayout logisticsLayout;

    public static DriftBookSendFragment newInstance() {
        Bundle args = new Bundle();
        DriftBookSendFragment f = new DriftBookSendFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    protected void initView(View contentView) {
        setLoadMoreEnable(true);
        // the header, with the books to send, stays when no request waits, as on the receive tab
        setHeaderEnabled(true);
        presenter = new DriftStatusPresenter(this);
        EventBus.getDefault().register(this);
        // The adapter must be set before initHeadView, because that method attaches the header
        // through getAdapter().
        setAdapter(new DriftBookWishAdapter2(R.layout.item_drift_book_wish));
        initHeadView();
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int itemPosition = parent.getChildAdapterPosition(view);
                // Position 0 is the header and position 1 is the first request, so both get no
                // gap. From position 2 on, each row gets a 1dp top offset, which works as a
                // divider; position 2, for example, gets 1dp.
                if (itemPosition > 1) {
                    outRect.top = SizeUtils.dp2px(1);
                }

            }
        });
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DriftBookWishEntity wish = (DriftBookWishEntity) adapter.getData().get(position);

                // Agreeing is confirmed in a dialog first, and only the positive button calls
                // agreeDrift.
                if (view.getId() == R.id.opt_tv) {
                    new MaterialDialog.Builder(getHostContext())
                            .content("确定同意接漂吗")
                            .positiveText("确定")
                            .negativeText("取消")
                            .negativeColorRes(R.color.colorTextLight)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    agreeDrift(wish);
                                }
                            }).show();
                } else if (view.getId() == R.id.avatar_civ) {
                    // Tapping the avatar opens the profile of the person who sent the request.
                    Bundle bundle = new Bundle();
                    bundle.putString("personId", wish.getBorrowPersonId());
                    NavigationHelper.navigateWithBundle("/activity/MyPersonInfoDetailActivity", bundle);
                }
            }
        });
    }

    private void initHeadView() {
        // Inflated with no parent because the adapter owns the header's placement.
        View headView = LayoutInflater.from(getHostContext()).inflate(R.layout.view_drift_book_send_head, null);
        getAdapter().addHeaderView(headView);

        logisticsRv = (RecyclerView) ButterKnife.findById(headView, R.id.loginstics_rv);
        logisticsRedPoint = (TextView) ButterKnife.findById(headView, R.id.loginstics_red_point_tv);
        logisticsLayout = (ConstraintLayout) ButterKnife.findById(headView, R.id.loginstics_cl);
        waitReceiveRv = (RecyclerView) ButterKnife.findById(headView, R.id.wait_receive_book_rv);
        wishRedPoint = (TextView) ButterKnife.findById(headView, R.id.wish_red_point_tv);


        logisticsRv.setLayoutManager(new LinearLayoutManager(getHostContext()));
        logisticsAdapter = new DriftBookLogisticsAdapter(R.layout.item_logistics_list, 0);
        logisticsRv.setAdapter(logisticsAdapter);
        logisticsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DriftBookLogisticsEntity entity = (DriftBookLogisticsEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("driftId", entity.getDriftId());

                NavigationHelper.navigateWithBundle("/activity/LogisticsDetailActivity", bundle);

            }
        });


        // Horizontal strip of books that can continue drifting; tapping one opens the
        // continue-drift comment screen for that book.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        waitReceiveRv.setLayoutManager(layoutManager);
        waitReceiveAdapter = new DriftBookStatusAdapter(R.layout.item_simple_wait_receive_drift_book);
        waitReceiveRv.setAdapter(waitReceiveAdapter);
        waitReceiveRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int itemPosition = parent.getChildAdapterPosition(view);
                // Every item except the first gets a 16dp left gap, so spacing falls only between
                // cards.
                if (itemPosition != 0) {
                    outRect.left = SizeUtils.dp2px(16);
                }

            }
        });
        waitReceiveRv.setBackgroundColor(colorWhite);

        waitReceiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DriftBookInfoEntity entity = (DriftBookInfoEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("subtitle", entity.getTitle());
                bundle.putString("bookId", entity.getSbookId());
                bundle.putString("isbn", entity.getIsbn());
                NavigationHelper.navigateWithBundle("/activity/ContinueDriftCommentActivity", bundle);
            }
        });

        // Tapping the logistics area opens the full logistics list with type 0.
        logisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                NavigationHelper.navigateWithBundle("/activity/LogisticsListActivity", bundle);
            }
        });


    }

    /**
     * Sends statusCode 2 for this request's book and request id. The map is wrapped as a single
     * JSON string under "bizParms", for example {"sbookId":…,"statusCode":2,"borrowReqId":…}. On
     * success the presenter calls reloadList.
     */
    private void agreeDrift(DriftBookWishEntity wishEntity) {
        Map<String, String> params = new HashMap<>(16);
        Map<String, Object> bizParams = new HashMap<>(16);
        bizParams.put("sbookId", wishEntity.getSbookId());
        bizParams.put("statusCode", 2);
        bizParams.put("borrowReqId", wishEntity.getId());
        params.put("bizParms", JSON.toJSONString(bizParams));
        presenter.saveDriftStatus(params);
    }


    @Override
    protected void loadData() {
        // The two header lists load only with the first page. Load-more therefore fetches just the
        // next page of requests and leaves the header untouched.
        if (isFirstPage()) {
            loadWaitSendList();
            loadWaitReceiveList();
        }


        loadWishList();
    }

    /**
     * Uses the base fragment's current page and page size, so this list alone follows paging.
     */
    private void loadWishList() {
        Map<String, String> params = new HashMap<>(16);
        params.put("pageNow", String.valueOf(getPageNow()));

        params.put("pageSize", String.valueOf(getPageSize()));
        params.put("type", "other");
        presenter.loadLendRequests(params);
    }


    private void loadWaitReceiveList() {
        Map<String, String> params = new HashMap<>(16);
        params.put("pageNow", String.valueOf(getPageNow()));
        // Asks for up to 99 items in one request so the whole strip fills at once. It is only
        // called on the first page.
        params.put("pageSize", String.valueOf(99));
        params.put("type", "other");
        presenter.loadContinueDrift(params);
    }


    private void loadWaitSendList() {
        Map<String, String> params = new HashMap<>(16);
        params.put("pageNow", String.valueOf(getPageNow()));
        // A page size of 1 means the header shows at most one waiting-to-send entry; the logistics
        // screen lists the rest.
        params.put("pageSize", String.valueOf(1));
        params.put("bookStatus", String.valueOf(2));
        presenter.loadWaitSend(params);
    }


    @Override
    public void showWaitSend(PageResult pageResult) {
        logisticsAdapter.setNewData(pageResult.getList());
    }

    @Override
    public void showContinueDrift(PageResult pageResult) {
        waitReceiveAdapter.setNewData(pageResult.getList());
    }

    @Override
    public void showLendRequests(PageResult pageResult) {
        // Passing the total lets the base fragment decide whether more pages remain for load-more.
        setListData(pageResult.getList(), pageResult.getTotal());
    }

    /**
     * Called after a successful agree. The MainEvent asks other screens to update their badge
     * counts, and refresh() reloads from the first page, header included.
     */
    @Override
    public void reloadList() {
        showToast("操作成功");
        EventBus.getDefault().post(new MainEvent().setRefreshDriftBookBadgeCount(true));
        refreshBadgeCount();
        refresh();
    }

    /**
     * Does nothing when no counts are cached. A count of 0 hides its red point, and a positive
     * count shows it with that number.
     */
    private void refreshBadgeCount() {
        DriftBookWaitHandleCountEntity count = AppCache.getDriftBookWaitHandleCount();
        if (count != null) {
            logisticsRedPoint.setVisibility(count.getWaitSendNum() > 0 ? View.VISIBLE : View.GONE);
            logisticsRedPoint.setText(String.valueOf(count.getWaitSendNum()));
            wishRedPoint.setVisibility(count.getReqNum() > 0 ? View.VISIBLE : View.GONE);
            wishRedPoint.setText(String.valueOf(count.getReqNum()));
        }
    }

    /**
     * Badges are re-read every time the tab returns to view, so counts changed elsewhere show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshBadgeCount();
    }

    /**
     * Delivered on the main thread because it touches views. The list always reloads, but badges
     * update only when the event asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriftBookWaitSendEvent event) {
        refresh();
        if (event.isRefreshBadge()) {
            refreshBadgeCount();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters here to pair with the registration in initView, so a destroyed view never
        // receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
