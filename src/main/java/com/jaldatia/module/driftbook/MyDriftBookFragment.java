/*
 * Shows the user's drift books as a paged list filtered by four tabs in a MagicIndicator strip. A
 * tab click stores a driftState value and refreshes. loadData sends that value, with the page
 * number and size, to the presenter, whose showMyDrift callback hands the page back to the base
 * list. Tapping an item opens its comment page. Tapping its opt_iv button asks for confirmation
 * and sends a recall request, after which showStatusSaved refreshes the list.
 */
package com.jaldatia.module.driftbook;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatia.R;
import com.jaldatia.adapter.DriftBookAdapter;
import com.jaldatia.base.BaseFragment;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.net.PageResult;
import com.jaldatia.lib.util.ArrayUtils;
import com.jaldatia.user.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MyDriftBookFragment extends BaseFragment implements MyDriftContract.MyDriftView {

    /**
     * Filled by MyDriftBookFragment$$ViewBinder.bind and set to null by its unbind, so it is
     * usable only between those calls.
     */
    @Bind(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;

    /**
     * Status filter that loadData sends as driftState. It starts null, the same value the first
     * tab sets, so the first load matches choosing that tab.
     */
    private String driftState;

    /**
     * Created in initView. loadData and the recall dialog both call it, so neither may run before
     * initView.
     */
    private MyDriftContract.MyDriftPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_drift_book;
    }

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments back.
     */
    public static MyDriftBookFragment newInstance() {
        Bundle args = new Bundle();
        MyDriftBookFragment fragment = new MyDriftBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters here: the tab strip is built first, then the presenter, then the adapter, and
     * only after that the decoration and the two listeners that need getAdapter() to return it.
     */
    @Override
    protected void initView(View view) {
        initMagicIndicator();

        presenter = new MyDriftPresenterImpl(this);

        DriftBookAdapter driftBookAdapter = new DriftBookAdapter(R.layout.item_my_drift_book);
        setAdapter(driftBookAdapter);

        // Only the first item gets a top offset, and every item gets a bottom offset, so items sit
        // 10 dp apart rather than 20. On a 3x density screen, dp2px(10) gives 30 px.
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int offset = SizeUtils.dp2px(10);

                if (childAdapterPosition == 0)
                    outRect.top = offset;
                outRect.bottom = offset;
            }
        });

        // Only clicks on opt_iv react. The entity is taken from the adapter data at the clicked
        // position before the dialog appears, and the dialog callback captures it, so the request
        // targets that book.
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DriftBookEntity driftBook = (DriftBookEntity) adapter.getData().get(position);
                if (view.getId() == R.id.opt_iv) {
                    new MaterialDialog.Builder(getHostActivity())
                            .content("是否取消漂流")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The recycle request puts statusCode 6 and the book's sbookId
                                    // into one JSON string under the single form field "bizParms".
                                    // The list updates only when showStatusSaved fires.
                                    Map<String, String> postBody = new HashMap<>(16);
                                    Map map = new HashMap<>(16);
                                    map.put("statusCode", 6);
                                    map.put("sbookId", driftBook.getSbookId());
                                    String bizParms = JSON.toJSONString(map);
                                    postBody.put("bizParms", bizParms);
                                    presenter.saveDriftStatus(postBody);
                                }
                            }).show();
                }
            }
        });

        // Passes the whole entity as a Serializable under the key "DriftBookEntity"; the
        // destination must read the same key.
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DriftBookEntity driftBookEntity = (DriftBookEntity) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DriftBookEntity", driftBookEntity);
                NavigationHelper.navigateWithBundle("/activity/DriftBookCommentActivity", bundle);
            }
        });
    }

    /**
     * The FragmentContainerHelper holds the indicator's selected position. It is set to 0 before
     * attaching, so the first tab starts selected, and each tab click moves it with
     * handlePageSelected.
     */
    private void initMagicIndicator() {
        String[] titles = {"全部", "我的书", "借的书", "已结束"};

        final FragmentContainerHelper helper = new FragmentContainerHelper();
        helper.handlePageSelected(0);

        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the four titles across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the titles array. A new title also needs a matching branch
                // in the click mapping below, or its tab keeps whatever filter was set before.
                return ArrayUtils.isNotEmpty(titles) ? titles.length : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // The color-transition title blends between the normal and selected colors as the
                // selection moves.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextLight));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextDark));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // driftState must be assigned before refresh() so that any loadData call
                        // the refresh makes reads the new filter.
                        helper.handlePageSelected(i);

                        // tab index -> driftState filter (null means all)
                        if (i == 0)

                            driftState = null;

                        else if (i == 1)

                            driftState = "2";

                        else if (i == 2)

                            driftState = "1";

                        else if (i == 3)

                            driftState = "0";

                        refresh();
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(SizeUtils.dp2px(2));
                indicator.setRoundRadius(SizeUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                // Wrap-content mode makes the underline as wide as the selected title's text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        helper.attachMagicIndicator(mMagicIndicator);
    }

    @Override
    protected void loadData() {
        // Builds fresh form fields on every call. pageNow and pageSize come from the base paging
        // state, and while the first tab is selected the driftState entry holds null.
        Map<String, String> postBody = new HashMap<>(16);
        postBody.put("pageNow", String.valueOf(getPageNow()));
        postBody.put("pageSize", String.valueOf(getPageSize()));
        postBody.put("driftState", driftState);
        presenter.loadMyDrift(postBody);
    }

    @Override
    public void showMyDrift(PageResult page) {
        setPageData(page.getList(), page.getTotal());
    }

    @Override
    public void showStatusSaved() {
        // refresh() keeps the current driftState, so the list reloads under the tab the user was
        // on.
        showToast("收回成功");
        refresh();
    }
}
