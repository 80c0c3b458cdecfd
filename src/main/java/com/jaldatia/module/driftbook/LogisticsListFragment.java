/*
 * Shows a paged list of drift-book logistics entries whose kind is chosen by an int type given at
 * creation. The type is stored in the arguments bundle, read back in onCreate, and passed both to
 * the adapter and to every presenter load. Results come back through onDataLoaded into the base
 * paging. Tapping a row opens that entry's detail screen, and wait-send or wait-receive events
 * from the event bus trigger a refresh while the view exists.
 */
package com.jaldatia.module.driftbook;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookLogisticsAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.DriftBookLogisticsEntity;
import com.jaldatia.event.DriftBookWaitReceiveEvent;
import com.jaldatia.event.DriftBookWaitSendEvent;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogisticsListFragment extends BaseFragment implements WaitListContract.View2 {
    private static final String TYPE_ARG = "TYPE";
    private WaitListContract.Presenter presenter;
    /**
     * Stays 0 without arguments, and Bundle.getInt also yields 0 when the key is absent.
     */
    private int type;

    /**
     * 初始化参数
     *
     * @return Instance
     */
    public static LogisticsListFragment newInstance(int type) {
        Bundle args = new Bundle();
        LogisticsListFragment fragment = new LogisticsListFragment();
        // Kept in the arguments rather than only in a field, so the value survives when the system
        // recreates the fragment.
        args.putInt(TYPE_ARG, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt(TYPE_ARG);
        }
    }

    @Override
    protected void initView(View root) {
        presenter = new LogisticsPresenter2(this);
        // This registration is paired with the unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so the two calls must stay balanced for each view.
        EventBus.getDefault().register(this);
        setAdapter(new DriftBookLogisticsAdapter(R.layout.item_logistics_list, type));
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only driftId is forwarded, so the route path and the "driftId" key must match
                // what the detail screen reads.
                DriftBookLogisticsEntity entity = (DriftBookLogisticsEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("driftId", entity.getDriftId());
                NavigationHelper.navigateWithBundle("/activity/LogisticsDetailActivity", bundle);
            }
        });
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = SizeUtils.dp2px(1);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("pageNow", String.valueOf(getPageNow()));
        params.put("pageSize", String.valueOf(getPageSize()));
        // type selects which list the presenter loads; page number and size come from the base
        // fragment.
        presenter.loadList(params, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(PageResult pageResult) {
        setPageData(pageResult.getList(), pageResult.getTotal());
    }

    /**
     * MAIN delivers the event on the UI thread, so refresh can touch views; both event kinds
     * trigger the same refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriftBookWaitSendEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DriftBookWaitReceiveEvent event) {
        refresh();
    }
}
